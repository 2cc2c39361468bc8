/*
 * Hooks an EditText so that focus gains, focus losses and keystrokes are reported to the handlers
 * supplied at construction. interceptView wraps any existing focus listener with one that reports
 * the text, class name and resource name and then forwards the event. It also adds a text watcher
 * unless the view is privacy-overridden. Both are cached per EditText so repeated calls do not
 * stack listeners, and the focus wrapper is rebuilt if something has replaced it. A field that
 * already has focus is reported immediately, because no focus change will arrive for it.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.content.res.Resources
import android.view.View
import android.view.View.OnFocusChangeListener
import android.widget.EditText
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.extensions.hasValidId
import com.dynatrace.android.sessionreplay.tracking.interceptors.ViewInterceptor
import com.dynatrace.android.sessionreplay.tracking.listeners.TrackableTextWatcher
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.utils.InterceptionCache
import com.dynatrace.android.sessionreplay.tracking.validator.Validation

class EditTextInterceptor(
    private val maskingValidator: Validation<View>,
    private val securedViewValidator: Validation<View>,
    private val inputTakeFocusHandler: (
        view: View,
        className: String,
        resourceName: String,
        text: String,
        isSensitive: Boolean,
        isPrivacyOverride: Boolean
    ) -> Unit,
    private val inputLoseFocusHandler: (editText: View, className: String, resourceName: String, text: String) -> Unit,
    private val inputTextChangeHandler: (
        editText: View,
        keystroke: String
    ) -> Unit
) : ViewInterceptor<EditText> {

    private val ourFocusListeners = InterceptionCache<EditText, OnFocusChangeListener>()
    private val ourTextWatchers = InterceptionCache<EditText, TrackableTextWatcher>()

    override fun interceptView(editText: EditText) {
        // Our listener counts as installed only while the cached one is still the view's current
        // listener. If the app has set another listener, a new wrapper is built around that one.
        val didInstallOurFocusListener = ourFocusListeners[editText]?.let {
            editText.onFocusChangeListener == it
        } ?: false

        val resourceName = getResourceName(editText)
        val className: String = editText.javaClass.simpleName
        val isPrivacyOverride = securedViewValidator.validate(editText)
        // A privacy-overridden field is always treated as sensitive, whatever the masking
        // validator says.
        val isSensitive = isPrivacyOverride || maskingValidator.validate(editText)

        if (!didInstallOurFocusListener) {
            DTLogger.tracking("Intercepting EditText " + editText.id + " name: " + resourceName)
            val existingFocusListener = editText.onFocusChangeListener
            val ourFocusChangeListener = OnFocusChangeListener { view, hasFocus ->
                view as EditText

                // The validators run again on every focus change, so the view is judged by its
                // state at that moment rather than at interception.
                val editTextWillBePrivacyOverridden = securedViewValidator.validate(view)
                val editTextWillBeMasked = editTextWillBePrivacyOverridden || maskingValidator.validate(view)
                val editTextValue: String = view.text.toString()
                if (hasFocus) {
                    DTLogger.tracking("EditText " + resourceName + " has focus.")
                    inputTakeFocusHandler(
                        view,
                        className,
                        resourceName,
                        editTextValue,
                        editTextWillBePrivacyOverridden,
                        editTextWillBeMasked
                    )
                } else {
                    DTLogger.tracking("EditText " + resourceName + " lost focus.")
                    inputLoseFocusHandler(view, className, resourceName, editTextValue)
                }
                // The app's own listener runs after tracking, so its behaviour is kept.
                existingFocusListener?.onFocusChange(view, hasFocus)
            }

            editText.onFocusChangeListener = ourFocusChangeListener

            ourFocusListeners[editText] = ourFocusChangeListener
        }

        // At most one watcher is added per view. If a watcher was added before the view became
        // secured, it stays, but its callback drops the keystrokes.
        if (!isPrivacyOverride && ourTextWatchers[editText] == null) {
            installKeystrokeWatcher(editText)
        }

        // Without this call, a field focused before interception would go unreported until its
        // focus changed.
        if (editText.hasFocus()) {
            inputTakeFocusHandler(
                editText,
                className,
                resourceName,
                editText.text.toString(),
                isPrivacyOverride,
                isSensitive

            )
        }
    }

    private fun installKeystrokeWatcher(editText: EditText) {
        val textWatcher = TrackableTextWatcher(
            { watchedEditText, adjustedText ->
                if (!securedViewValidator.validate(watchedEditText)) {
                    inputTextChangeHandler(watchedEditText, adjustedText)
                }
            },
            UIView(editText)
        )

        editText.addTextChangedListener(textWatcher)

        ourTextWatchers[editText] = textWatcher
    }

    private fun getResourceName(editText: EditText): String {
        // Views without a valid id, or with a generated id, have no resource entry, so the lookup
        // is skipped and the placeholder name is returned.
        if (!editText.hasValidId() || isGeneratedId(editText.id)) return UNKNOWN_RESOURCE_NAME
        val resourceName: String?
        return try {
            resourceName = editText.resources.getResourceEntryName(editText.id)
            resourceName
        } catch (notFound: Resources.NotFoundException) {
            UNKNOWN_RESOURCE_NAME
        }
    }

    // generated ids have no package id in their top byte
    private fun isGeneratedId(id: Int): Boolean {
        // For example, 0x7F0A0012 masked with 0xFF000000 gives 0x7F000000, which is non-zero, so
        // the id is not generated. An id of 0x00000005 gives 0 and counts as generated.
        return id and PACKAGE_ID_MASK == 0
    }

    companion object {
        private const val UNKNOWN_RESOURCE_NAME = "Unknown name"
        /**
         * As an Int, -0x1000000 is 0xFF000000, which selects the top byte of an id.
         */
        private const val PACKAGE_ID_MASK = -0x1000000
    }
}

/*
 * Builds the interceptors that hook Android views, fragments, text fields, buttons, web views,
 * dialogs and popups, and wires each one to report what it sees to a tracker taken from the
 * TrackerFactory. Most getters create their interceptor on the first call, store it in a nullable
 * field and return that same instance afterwards; the keyboard getter instead builds a new one on
 * every call. Each callback looks up its tracker only when it fires and does nothing when that
 * tracker is null. Views are wrapped in UIView and motion events in UIMotionEvent before they
 * reach a tracker. The view-group interceptor is given this factory, and the fragment callback
 * sends ViewGroup fragments back through that shared interceptor.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.interceptors.DialogInterceptor
import com.dynatrace.android.sessionreplay.tracking.interceptors.FragmentInterceptor
import com.dynatrace.android.sessionreplay.tracking.interceptors.InterceptorFactory
import com.dynatrace.android.sessionreplay.tracking.interceptors.KeyboardInterceptor
import com.dynatrace.android.sessionreplay.tracking.interceptors.PopupInterceptor
import com.dynatrace.android.sessionreplay.tracking.interceptors.ReloadInterceptor
import com.dynatrace.android.sessionreplay.tracking.interceptors.ViewInterceptor
import com.dynatrace.android.sessionreplay.tracking.interceptors.WebLoadInterceptor
import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.compound.CompoundButtonInterceptor
import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.compound.CompoundButtonInterceptorImpl
import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.compound.RadioGroupInterceptor
import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.compound.RadioGroupInterceptorImpl
import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.fragments.FragmentInterceptorImpl
import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.webview.WebViewInterceptor
import com.dynatrace.android.sessionreplay.tracking.model.UIMotionEvent
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.trackers.TrackerFactory
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import com.dynatrace.android.sessionreplay.tracking.validator.masking.rules.SecuredViewValidator

/**
 * The two validators are not used here; they are passed on to the edit-text, compound-button and
 * radio-group interceptors.
 */
internal class InterceptorFactoryImpl(
    private val trackerFactory: TrackerFactory,
    private val maskingValidator: MaskingValidator,
    private val securedViewValidator: SecuredViewValidator
) : InterceptorFactory {

    /**
     * Each cache field starts as null and is set only in the also block of its matching getter.
     */
    private var dialogInterceptor: DialogInterceptor? = null
    private var popupInterceptor: PopupInterceptor? = null
    private var viewScrollInterceptor: ViewScrollInterceptor? = null
    /**
     * This is cached apart from viewScrollInterceptor, so each branch of the React Native check
     * keeps its own instance.
     */
    private var reactNativeViewScrollInterceptor: ReactNativeViewScrollInterceptor? = null
    private var listViewReloadInterceptor: ListViewReloadInterceptor? = null
    private var listViewScrollInterceptor: ListViewScrollInterceptor? = null
    private var fragmentInterceptor: FragmentInterceptor<View>? = null
    private var editTextInterceptor: EditTextInterceptor? = null
    private var webLoadInterceptor: WebLoadInterceptor? = null
    private var compoundButtonInterceptor: CompoundButtonInterceptor? = null
    private var radioGroupInterceptor: RadioGroupInterceptor? = null
    private var viewGroupInterceptor: ViewGroupInterceptor? = null

    override fun getTableReloadInterceptor(): ReloadInterceptor<View> =
        listViewReloadInterceptor ?: ListViewReloadInterceptor {
            // The tracker is read from the factory on each reload rather than captured when the
            // interceptor is built, so a tracker that appears later is still reached.
            trackerFactory.tableReloadTracker?.trackTableReload(UIView(it))
        }.also { listViewReloadInterceptor = it }

    override fun getViewScrollViewInterceptor(): ViewInterceptor<View> {
        // The trailing Unit gives the lambda the type (View, Int, Int) -> Unit, whatever
        // trackScroll or the safe call returns.
        val block = { view: View, scrollX: Int, scrollY: Int ->
            trackerFactory.scrollTracker?.trackScroll(UIView(view), scrollX, scrollY)
            Unit
        }
        // React Native views need their own scroll interceptor
        return if (ReplayEventTriggerGate.isReactNative()) {
            // ReplayEventTriggerGate is checked on every call, so the instance returned follows
            // the gate's answer at that moment.
            reactNativeViewScrollInterceptor ?: ReactNativeViewScrollInterceptor(block).also {
                reactNativeViewScrollInterceptor = it
            }
        } else {
            viewScrollInterceptor ?: ViewScrollInterceptor(block).also {
                viewScrollInterceptor = it
            }
        }
    }

    /**
     * This sends scrolls to the same scrollTracker call as the view scroll interceptor, but it
     * does not check for React Native.
     */
    override fun getListViewScrollInterceptor(): ListViewScrollInterceptor =
        listViewScrollInterceptor ?: ListViewScrollInterceptor({ view: View, scrollX: Int, scrollY: Int ->
            trackerFactory.scrollTracker?.trackScroll(UIView(view), scrollX, scrollY)
        }).also { listViewScrollInterceptor = it }

    /**
     * There are two callbacks. The first receives a View and, when that View is a ViewGroup, runs
     * it through the shared view-group interceptor before reporting it. The second casts its
     * fragment argument to View, which throws ClassCastException if the argument is not a View.
     */
    override fun getFragmentInterceptor(): FragmentInterceptor<View> =
        fragmentInterceptor ?: FragmentInterceptorImpl(
            { fragment, name ->
                if (fragment is ViewGroup) getViewInterceptor().interceptView(fragment)
                // The display is reported after the group's interception, so for a ViewGroup the
                // interception step comes first.
                trackerFactory.fragmentTracker?.trackFragmentDisplay(name, UIView(fragment))
            },
            { fragment, name ->
                trackerFactory.fragmentTracker
                    ?.trackFragmentDisplay(name, UIView(fragment as View))
            },
        ).also { fragmentInterceptor = it }

    /**
     * The three callbacks forward the start of input, the end of input and each keystroke, all to
     * the same inputTracker with the view wrapped as UIView.
     */
    override fun getEditTextInterceptor(): ViewInterceptor<EditText> =
        editTextInterceptor ?: EditTextInterceptor(
            maskingValidator,
            securedViewValidator,
            { view, className, id, text, action, intType ->
                trackerFactory.inputTracker
                    ?.startInput(UIView(view), className, id, text, action, intType)
            },
            { view, className, id, text ->
                trackerFactory.inputTracker
                    ?.endInput(UIView(view), className, id, text)
            },
            { view, text ->
                trackerFactory.inputTracker?.addKeystroke(UIView(view), text)
            }
        ).also { editTextInterceptor = it }

    /**
     * This factory is passed as the argument, so the view-group interceptor and every getter here
     * share one instance.
     */
    override fun getViewInterceptor(): ViewInterceptor<ViewGroup> =
        viewGroupInterceptor ?: ViewGroupInterceptor(this).also { viewGroupInterceptor = it }

    /**
     * Each web view load is sent with its URL and the web view wrapped as UIView.
     */
    override fun getWebLoadInterceptor(): WebLoadInterceptor =
        webLoadInterceptor ?: WebViewInterceptor { webView, url ->
            trackerFactory.webviewTracker?.trackWebviewLoad(url, UIView(webView))
        }.also { webLoadInterceptor = it }

    /**
     * This is not cached: every call builds a new KeyboardInterceptorImpl around the same
     * trackerFactory.
     */
    override fun getKeyboardInterceptor(): KeyboardInterceptor = KeyboardInterceptorImpl(trackerFactory)

    /**
     * The enabled flag is received but dropped; only the checked state and the view reach the
     * tracker.
     */
    override fun getCompoundButtonInterceptor(): CompoundButtonInterceptor =
        compoundButtonInterceptor ?: CompoundButtonInterceptorImpl(
            maskingValidator,
            { view, checked, enabled ->
                trackerFactory.compoundButtonTracker
                    ?.trackCompoundButtonStateChanged(checked, UIView(view))
            }
        ).also { compoundButtonInterceptor = it }

    /**
     * Radio-group changes go to the same compoundButtonTracker method as plain compound buttons.
     */
    override fun getRadioGroupInterceptor(): RadioGroupInterceptor =
        radioGroupInterceptor ?: RadioGroupInterceptorImpl(
            maskingValidator,
            { view, checked, enabled ->
                trackerFactory.compoundButtonTracker
                    ?.trackCompoundButtonStateChanged(checked, UIView(view))
            }
        ).also {
            // The instance is stored so that later calls return this same radio-group interceptor.
            radioGroupInterceptor = it
        }

    /**
     * Shown and dismissed events pass the closeable straight to dialogTracker, while touches are
     * wrapped as UIMotionEvent and sent to windowActionTracker, the same path popup touches use.
     */
    override fun getDialogInterceptor(): DialogInterceptor =
        dialogInterceptor ?: DialogInterceptorImpl(
            { closeable -> trackerFactory.dialogTracker?.trackShown(closeable) },
            { closeable -> trackerFactory.dialogTracker?.trackDismissed(closeable) },
            { motionEvent -> trackerFactory.windowActionTracker?.trackTouch(UIMotionEvent(motionEvent)) }
        ).also { dialogInterceptor = it }

    // Popup lifecycle callbacks are no-ops; only touches on popups are tracked
    override fun getPopupInterceptor(): PopupInterceptor =
        popupInterceptor ?: PopupInterceptorImpl(
            {},
            {},
            {},
            {},
            {},
            {},
            { motionEvent -> trackerFactory.windowActionTracker?.trackTouch(UIMotionEvent(motionEvent)) }
        ).also { popupInterceptor = it }
}

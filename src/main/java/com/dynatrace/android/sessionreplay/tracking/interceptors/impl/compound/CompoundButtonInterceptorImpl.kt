/*
 * Replaces a compound button's checked-change listener with a wrapper that calls trackingHandler
 * and then the listener passed in; the masking validator's verdict is only written to the log.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl.compound

import android.view.View
import android.widget.CompoundButton

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.validator.Validation

/**
 * The button reports each change (view, checked, enabled) to trackingHandler before the app's
 * listener runs.
 */
internal class CompoundButtonInterceptorImpl(
    private val maskingValidator: Validation<View>,
    private val trackingHandler: (view: View, checked: Boolean, enabled: Boolean) -> Unit,
) : CompoundButtonInterceptor {

    override fun intercept(compoundButton: CompoundButton?, listener: CompoundButton.OnCheckedChangeListener?) {
        // A null button installs nothing.
        compoundButton ?: return
        DTLogger.tracking("Intercepting compound button ${compoundButton.id}, masked: ${maskingValidator.validate(compoundButton)}")
        // The enabled state is read when the change happens, not when the wrapper is installed.
        compoundButton.setOnCheckedChangeListener { button, checked ->
            trackingHandler(button, checked, button.isEnabled)
            listener?.onCheckedChanged(button, checked)
        }
    }
}

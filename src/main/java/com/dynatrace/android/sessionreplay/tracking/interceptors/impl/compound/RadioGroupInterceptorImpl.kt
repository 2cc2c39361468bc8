/*
 * Replaces a radio group's checked-change listener with a wrapper that looks up the checked
 * button, calls trackingHandler and then the given listener; the masking verdict is only logged.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl.compound

import android.view.View
import android.widget.RadioGroup

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.validator.Validation

/**
 * The group reports each choice as the newly checked button (view, true, enabled) to
 * trackingHandler before the app's listener runs; clearing the choice reports the group unchecked.
 */
internal class RadioGroupInterceptorImpl(
    private val maskingValidator: Validation<View>,
    private val trackingHandler: (view: View, checked: Boolean, enabled: Boolean) -> Unit,
) : RadioGroupInterceptor {

    override fun intercept(radioGroup: RadioGroup?, listener: RadioGroup.OnCheckedChangeListener?) {
        radioGroup ?: return
        DTLogger.tracking("Intercepting radio group ${radioGroup.id}, masked: ${maskingValidator.validate(radioGroup)}")
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val checkedButton = group.findViewById<View>(checkedId)
            // The enabled flag is always the group's, even when a button is reported.
            trackingHandler(checkedButton ?: group, checkedButton != null, group.isEnabled)
            listener?.onCheckedChanged(group, checkedId)
        }
    }
}

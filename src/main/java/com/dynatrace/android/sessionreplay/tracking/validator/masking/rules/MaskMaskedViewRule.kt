/*
 * Masks a view when it is an instance of any class in the native masking configuration's masked
 * views, so subclasses match as well. An empty list masks nothing, and the configuration is read
 * again on every call.
 */
package com.dynatrace.android.sessionreplay.tracking.validator.masking.rules

import android.view.View
import com.dynatrace.android.sessionreplay.tracking.TrackingConfigurationHolder
import com.dynatrace.android.sessionreplay.tracking.validator.Validation

internal class MaskMaskedViewRule(private val configHolder: TrackingConfigurationHolder) : Validation<View> {
    override fun validate(subject: View): Boolean =
        configHolder.nativeMaskingConfigurationProvider.maskedViews.any { it.isInstance(subject) }
}

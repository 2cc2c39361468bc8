/*
 * Decides masking from the app's configuration, read fresh on each call. The view's id is tested
 * against the non-masked ids first, so an id in both lists stays visible. An id in neither list
 * falls to the class list, where isInstance also matches subclasses.
 */
package com.dynatrace.android.sessionreplay.tracking.validator.masking

import android.view.View
import com.dynatrace.android.sessionreplay.tracking.TrackingConfigurationHolder
import com.dynatrace.android.sessionreplay.tracking.validator.Validation

/**
 * The app's masking settings: a view whose id is listed as not masked stays visible, one whose id
 * is listed as masked is masked, else its class decides. The provider is read on each call, so a
 * changed masking level applies at once.
 */
internal class ClientMaskingValidator(private val config: TrackingConfigurationHolder) : Validation<View> {
    override fun validate(subject: View): Boolean {
        val provider = config.nativeMaskingConfigurationProvider
        return when (subject.id) {
            in provider.nonMaskedIds -> false
            in provider.maskedIds -> true
            else -> provider.maskedViews.any { it.isInstance(subject) }
        }
    }
}

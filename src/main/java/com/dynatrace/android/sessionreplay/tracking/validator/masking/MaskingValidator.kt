/*
 * Combines the masking checks for a view into one compound validation: client configuration,
 * secured views, mask tags and a React Native mask tag rule. How the rule results combine is
 * decided by CompoundValidation.
 */
package com.dynatrace.android.sessionreplay.tracking.validator.masking

import android.view.View
import com.dynatrace.android.sessionreplay.tracking.TrackingConfigurationHolder
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.validator.CompoundValidation
import com.dynatrace.android.sessionreplay.tracking.validator.Validation
import com.dynatrace.android.sessionreplay.tracking.validator.masking.rules.MaskTagRule
import com.dynatrace.android.sessionreplay.tracking.validator.masking.rules.ReactNativeMaskTagRule
import com.dynatrace.android.sessionreplay.tracking.validator.masking.rules.SecuredViewValidator

/**
 * The React Native gate is queried once at construction. listOfNotNull then drops the null entry,
 * so other apps carry three rules.
 */
internal class MaskingValidator(config: TrackingConfigurationHolder, securedViewValidator: SecuredViewValidator) :
    CompoundValidation<View>(
        validations = listOfNotNull<Validation<View>>(
            ClientMaskingValidator(config),
            securedViewValidator,
            MaskTagRule(),
            if (ReplayEventTriggerGate.isReactNative()) ReactNativeMaskTagRule() else null,
        ),
    )

/*
 * Lets screenshot masking ask the Compose side which areas to mask. It also lets that side hook
 * into native masking, by receiving the validator and the configuration holder.
 * defaultComposeMaskingLayoutProvider is the fallback: it returns no areas and ignores the init
 * call.
 */
package com.dynatrace.android.sessionreplay.tracking.configuration;

import com.dynatrace.android.sessionreplay.tracking.TrackingConfigurationHolder;
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.MaskedArea;
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator;

import java.util.List;

/**
 * Areas of Compose content that screenshots must mask, in window coordinates.
 */
public interface ComposeMaskingAreasProvider {
    List<MaskedArea> getMaskedAreas();

    void initNativeMasking(MaskingValidator maskingValidator, TrackingConfigurationHolder configurationHolder);
}

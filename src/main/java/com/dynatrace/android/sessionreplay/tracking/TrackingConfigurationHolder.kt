/*
 * Holds the tracking settings that other code reads. The masking providers and the pixel-copy and
 * color-masking flags are plain mutable fields, while compose enablement is a read-only view of an
 * observable.
 */
package com.dynatrace.android.sessionreplay.tracking

import com.dynatrace.android.sessionreplay.tracking.compose.ObservableValue
import com.dynatrace.android.sessionreplay.tracking.configuration.ComposeMaskingAreasProvider
import com.dynatrace.android.sessionreplay.tracking.configuration.NativeMaskingConfigurationProvider

class TrackingConfigurationHolder(
    var nativeMaskingConfigurationProvider: NativeMaskingConfigurationProvider = defaultNativeMaskingConfigProvider,
    var composeMaskingAreasProvider: ComposeMaskingAreasProvider = defaultComposeMaskingLayoutProvider,
    var isPixelCopyEnabled: Boolean = false,
    var isColorMaskingEnabled: Boolean = false,
    private val composeEnabledObservable: ObservableValue<Boolean> = ObservableValue(false),
) {
    /**
     * Computed on every read, so a change to the observable shows up at once. With the default
     * observable, the value is false.
     */
    val isComposeEnabled: Boolean get() = composeEnabledObservable.value
}

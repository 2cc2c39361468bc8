/*
 * Gathers the runtime tracking settings into one TrackingConfigurationHolder, which consumers read
 * through trackingConfiguration. Each setter writes straight into that holder, except the compose
 * toggle, which updates the shared observable that the holder reads on every isComposeEnabled
 * access. Native masking has a default setter and an explicit setter, and a default given after an
 * explicit choice is ignored. Replay event trigger callbacks are not stored here; they are
 * forwarded to ReplayEventTriggerGate.
 */
package com.dynatrace.android.sessionreplay.tracking

import com.dynatrace.android.sessionreplay.tracking.compose.ObservableValue
import com.dynatrace.android.sessionreplay.tracking.configuration.ComposeMaskingAreasProvider
import com.dynatrace.android.sessionreplay.tracking.configuration.NativeMaskingConfigurationProvider
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate

class ConfigurationApi {
    /**
     * Set only by setNativeMaskingConfigProvider and never reset, so once an explicit provider
     * arrives every later default is dropped.
     */
    private var isNativeMaskingLevelInitialised: Boolean = false

    /**
     * Starts as true, which overrides the holder's own false default, so compose counts as enabled
     * until setComposeEnabled(false) is called.
     */
    val composeEnabledObservable: ObservableValue<Boolean> = ObservableValue(true)

    // Shares the compose-enabled observable so later toggles reach the holder
    var trackingConfiguration: TrackingConfigurationHolder = TrackingConfigurationHolder(
        composeEnabledObservable = composeEnabledObservable
    )
        private set

    /**
     * For example, set(A) then setDefault(B) leaves A, while setDefault(B) then set(A) also ends
     * with A.
     */
    fun setDefaultNativeMaskingConfigProvider(maskingLevelConfig: NativeMaskingConfigurationProvider) {
        if (!isNativeMaskingLevelInitialised) trackingConfiguration.nativeMaskingConfigurationProvider =
            maskingLevelConfig
    }

    fun setNativeMaskingConfigProvider(maskingLevelConfig: NativeMaskingConfigurationProvider) {
        isNativeMaskingLevelInitialised = true
        trackingConfiguration.nativeMaskingConfigurationProvider = maskingLevelConfig
    }

    fun setComposeMaskingAreasProvider(provider: ComposeMaskingAreasProvider) {
        trackingConfiguration.composeMaskingAreasProvider = provider
    }

    fun setPixelCopyEnabled(enabled: Boolean) {
        trackingConfiguration.isPixelCopyEnabled = enabled
    }

    fun setColorMaskingEnabled(enabled: Boolean) {
        trackingConfiguration.isColorMaskingEnabled = enabled
    }

    /**
     * Writes to the observable rather than to the holder, because the holder exposes compose state
     * only as a read-only view of this observable.
     */
    fun setComposeEnabled(enabled: Boolean) {
        composeEnabledObservable.value = enabled
    }

    fun registerReplayEventTriggerCallback(callback: (String, Long) -> Unit) {
        ReplayEventTriggerGate.registerCallback(callback)
    }

    fun unregisterReplayEventTriggerCallback(callback: (String, Long) -> Unit) {
        ReplayEventTriggerGate.unregisterCallback(callback)
    }
}

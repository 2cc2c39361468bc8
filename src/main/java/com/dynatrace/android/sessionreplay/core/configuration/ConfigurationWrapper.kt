/*
 * Bundles the app id, beacon URL, logging switch, replay feature switches, synchronous image
 * threshold and trigger flavor into one immutable value. As a data class, it compares and copies
 * by these eight fields. Outside code builds it from the two agent configuration objects through
 * the public constructor, while the field-by-field constructor stays internal.
 */
package com.dynatrace.android.sessionreplay.core.configuration

import com.dynatrace.android.agent.conf.Configuration
import com.dynatrace.android.agent.conf.ReplayConfiguration
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerFlavor

/**
 * acts as a wrapper around [Configuration] and [ReplayConfiguration]
 */
public data class ConfigurationWrapper internal constructor(
    val appId: String,
    val beaconUrl: String,
    val loggingEnabled: Boolean,
    val pixelCopyEnabled: Boolean,
    val colorMaskingEnabled: Boolean,
    val composeEnabled: Boolean,
    val syncImageKbThreshold: Int,
    val triggerFlavor: ReplayEventTriggerFlavor,
) {
    /**
     * appId takes the encoded form from the configuration. The trigger flavor is looked up with
     * ReplayEventTriggerFlavor.fromName, using the string form of instrumentationFlavor.
     */
    public constructor(configuration: Configuration, replayConfiguration: ReplayConfiguration) : this(
        appId = configuration.appIdEncoded,
        beaconUrl = configuration.beaconUrl,
        loggingEnabled = configuration.debugLogLevel,
        pixelCopyEnabled = replayConfiguration.isPixelCopyEnabled(),
        colorMaskingEnabled = replayConfiguration.isColorMaskingEnabled(),
        composeEnabled = replayConfiguration.isComposeEnabled(),
        syncImageKbThreshold = configuration.replaySyncImageKbThreshold,
        triggerFlavor = ReplayEventTriggerFlavor.fromName(configuration.instrumentationFlavor.toString()),
    )
}

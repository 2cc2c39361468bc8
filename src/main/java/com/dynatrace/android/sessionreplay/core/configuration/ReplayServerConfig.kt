/*
 * Holds the session replay settings taken from the agent's server configuration as one immutable
 * value. The companion factory reads the server id and beacon size from the top-level
 * configuration and every other field from its nested replay configuration. It wraps the raw
 * self-monitoring value in SelfMonitoringFlags.
 */
package com.dynatrace.android.sessionreplay.core.configuration

import com.dynatrace.android.agent.conf.ServerConfiguration
import com.dynatrace.android.sessionreplay.core.manager.model.SelfMonitoringFlags

internal data class ReplayServerConfig(
    val serverId: Int,
    val retentionTimeInMinutes: Int,
    val maxBeaconSizeKb: Int,
    val dataProtocolVersion: Int,
    val selfMonitoring: SelfMonitoringFlags,
    val pixelCopyEnabled: Boolean,
    val colorMaskingEnabled: Boolean,
    val composeEnabled: Boolean,
    val crossPlatformPreviewRecordingAlgorithm: String = ""
) {

    companion object {

        fun fromServerConfiguration(serverConfiguration: ServerConfiguration): ReplayServerConfig {
            val replayConfiguration = serverConfiguration.replayConfiguration
            // The raw self-monitoring value is wrapped here so that consumers work with
            // SelfMonitoringFlags rather than the plain value.
            val selfMonitoringFlag =
                SelfMonitoringFlags(replayConfiguration.selfMonitoring)
            return ReplayServerConfig(
                serverId = serverConfiguration.serverId,
                retentionTimeInMinutes = replayConfiguration.retentionTimeInMinutes,
                maxBeaconSizeKb = serverConfiguration.maxBeaconSizeKb,
                dataProtocolVersion = replayConfiguration.protocolVersion,
                selfMonitoring = selfMonitoringFlag,
                pixelCopyEnabled = replayConfiguration.isPixelCopyEnabled,
                colorMaskingEnabled = replayConfiguration.isColorMaskingEnabled,
                composeEnabled = replayConfiguration.isComposeEnabled,
                replayConfiguration.crossPlatformPreviewRecordingAlgorithm ?: ""
            )
        }
    }
}

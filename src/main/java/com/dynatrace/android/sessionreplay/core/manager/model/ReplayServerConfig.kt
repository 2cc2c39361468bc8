/*
 * Immutable replay configuration values, with retention counted in minutes and the beacon size
 * limit in kilobytes.
 */
package com.dynatrace.android.sessionreplay.core.manager.model

internal data class ReplayServerConfig(
    val serverId: Int,
    val retentionTimeInMinutes: Int,
    val maxBeaconSizeKb: Int,
    val dataProtocolVersion: Int,
    val selfMonitoring: SelfMonitoringFlags,
    val pixelCopyEnabled: Boolean
)

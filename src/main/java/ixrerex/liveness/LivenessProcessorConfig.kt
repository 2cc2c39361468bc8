/*
 * Immutable data class that groups the context, settings, time model, orientation flag, asset
 * buffer, scan mode and an optional nonce; hardwareLatency is 4 unless given.
 */
package ixrerex.liveness

import com.ixrerex.core.MobileContext
import com.ixrerex.core.data.ScanMode
import com.ixrerex.core.models.LivenessSettingsModel
import com.ixrerex.core.models.TimeModel
import java.nio.ByteBuffer

internal data class LivenessProcessorConfig(
    val context: MobileContext,
    val livenessSettingsModel: LivenessSettingsModel,
    val timeModel: TimeModel,
    val portraitMode: Boolean,
    val assets: ByteBuffer,
    val scanMode: ScanMode,
    val nonce: String?,
    val hardwareLatency: Int = 4
)

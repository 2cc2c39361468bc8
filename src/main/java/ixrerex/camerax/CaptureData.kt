/*
 * Being a data class, its equality, hashing and copy cover all eight values, while toString is
 * replaced by the labelled multi-line form.
 */
package ixrerex.camerax

import android.hardware.camera2.params.ColorSpaceTransform
import android.hardware.camera2.params.RggbChannelVector
import com.ixrerex.core.enums.FlashState
import kotlin.text.trimIndent

/**
 * Camera settings from a capture result, used to fill frame metadata; a null transform or vector
 * means the result did not report one.
 */
data class CaptureData(
    val shutterSpeedInNs: Long, // shutter speed in ns
    val iso: Int,
    val aperture: Float,
    val afMode: Int,
    val lensDistance: Float,
    val colorSpaceTransform: ColorSpaceTransform?,
    val rggbChannelVector: RggbChannelVector?,
    val flashState: FlashState
) {
    /**
     * Multi-line output for logging; the margin bars are removed by trimIndent, which trims only
     * the common indent.
     */
    override fun toString(): String {
        // trimIndent drops the blank first and last lines and the 12-space indent, so each line
        // keeps its bar, as in "| iso: 100".
        return """
            | shutterSpeedInNs: $shutterSpeedInNs
            | iso: $iso
            | aperture: $aperture
            | afMode: $afMode
            | lensDistance: $lensDistance
            | colorSpaceTransform: $colorSpaceTransform
            | rggbChannelVector: $rggbChannelVector
            | flashState: $flashState
        """.trimIndent()
    }
}

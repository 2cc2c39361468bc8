package ixrerex.core

import com.ixrerex.commons.camera.Frame

/**
 * One frame of a flash capture: its mean colour, that colour's intensity and the scene's light.
 */
data class FlashFrame(
    val color: Int,
    val intensity: Double,
    val lux: Double,
    val metadata: Frame.Metadata
) : java.io.Serializable

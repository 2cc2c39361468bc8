package com.ixrerex.commons.camera

import java.io.Serializable

/**
 * Manual capture settings of one camera challenge image; AUTO leaves a setting to the camera.
 * startChallenge marks the image that starts a challenge.
 */
data class CaptureSettings(
    val level: ExposureLevel = ExposureLevel.AUTO,
    val distance: LensDistance = LensDistance.AUTO,
    val whiteBalance: WhiteBalance = WhiteBalance.AUTO,
    var startChallenge: Boolean = false
) : Serializable

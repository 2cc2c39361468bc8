package com.ixrerex.core.camera

import java.io.Serializable

/**
 * Camera statistics uploaded with a frame: those in force when it was taken and those used most in
 * the session.
 */
data class CameraDataModel(
    val frame: CameraStatistics,
    val session: CameraStatistics
) : Serializable

package com.ixrerex.commons.camera

import com.ixrerex.commons.utils.DeviceRotationManager
import com.ixrerex.sdk.enums.IxrerexCameraFacing

/**
 * Helper data class to pass camera configuration
 */
data class CameraManagerConfig(

    val rotationManager: DeviceRotationManager,

    val enableFlashOnStart: Boolean,

    val resolutionConfig: ResolutionConfigInterface,

    val requestedCameraFacing: IxrerexCameraFacing,

    val shouldUseShader: Boolean,
)

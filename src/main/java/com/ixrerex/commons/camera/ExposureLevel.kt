/*
 * Exposure a camera challenge image asks for; AUTO is the CaptureSettings default.
 */
package com.ixrerex.commons.camera

/**
 * Exposure a camera challenge image asks for; constants as ixrerex/camerax/CameraParamSwitchMap.java
 * records them.
 */
enum class ExposureLevel {
    AUTO,
    DEFAULT,
    UNDER_EXPOSED,
    OVER_EXPOSED
}

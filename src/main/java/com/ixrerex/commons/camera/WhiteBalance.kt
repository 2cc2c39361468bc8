/*
 * White balance a challenge image asks for; AUTO is the CaptureSettings default.
 */
package com.ixrerex.commons.camera

/**
 * White balance a camera challenge image asks for; constants as ixrerex/camerax/CameraParamSwitchMap.java
 * records them.
 */
enum class WhiteBalance {
    AUTO,
    DEFAULT,
    RED,
    RED_GREEN,
    GREEN,
    GREEN_BLUE,
    BLUE,
    BLUE_RED
}

package com.ixrerex.commons.camera

/**
 * Runs the device camera for a scan.
 */
interface CameraManagerInterface {
    /** Sets the camera up again, such as after the display rotated. */
    fun reinitCamera()
}

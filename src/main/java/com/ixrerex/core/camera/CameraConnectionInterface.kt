/*
 * Reports, as connection data, whether the camera pipeline can be opened.
 */
package com.ixrerex.core.camera

/**
 * Probes whether the camera's image pipeline can be opened.
 */
interface CameraConnectionInterface {
    fun get(): CameraConnectionData
}

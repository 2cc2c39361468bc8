/*
 * Probes the image pipeline by creating a 1x1 NV21 ImageReader and reports the outcome as
 * CameraConnectionData.
 */
package com.ixrerex.core.camera

import android.graphics.ImageFormat
import android.media.ImageReader
import ixrerex.core.StackTraceFilter

class DefaultCameraConnection : CameraConnectionInterface {

    override fun get(): CameraConnectionData {
        return try {
            // Probe the image pipeline; a failure yields the SDK's own stack frames
            ImageReader.newInstance(1, 1, ImageFormat.NV21, 1)
            // Success yields data with an empty array.
            CameraConnectionData()
        } catch (exception: Exception) {
            // On failure, the data comes from StackTraceFilter applied to the exception, with a
            // predicate matching class names under com.ixrerex or ixrerex.
            CameraConnectionData(
                StackTraceFilter.filter(
                    exception
                ) {
                    (it.className.startsWith("com.ixrerex")) ||
                            (it.className.startsWith("ixrerex."))
                }
            )
        }
    }
}

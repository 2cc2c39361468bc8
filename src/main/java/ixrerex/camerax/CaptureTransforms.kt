/*
 * Makes independent copies of camera2 color-correction values so that a snapshot does not share
 * objects with the capture callback.
 */
package ixrerex.camerax

import android.hardware.camera2.params.ColorSpaceTransform
import android.hardware.camera2.params.RggbChannelVector
import android.util.Rational

abstract class CaptureTransforms {

    companion object {

        @JvmStatic
        fun copyColorTransform(transform: ColorSpaceTransform): ColorSpaceTransform {
            // A ColorSpaceTransform is a 3×3 matrix, copied out as nine rationals in row-major
            // order starting at index 0.
            val rationals = Array(9) { Rational.ZERO }
            transform.copyElements(rationals,0)
            return ColorSpaceTransform(rationals)
        }

        @JvmStatic
        fun copyChannelGains(gains: RggbChannelVector): RggbChannelVector {
            return RggbChannelVector(
                gains.red,
                gains.greenEven,
                gains.greenOdd,
                gains.blue
            )
        }

    }

}

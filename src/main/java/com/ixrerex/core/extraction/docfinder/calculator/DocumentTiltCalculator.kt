/*
 * Turns corner geometry into a tilt: an angle from comparing aspect ratios, plus directions from
 * which opposite edges are longer.
 */
package com.ixrerex.core.extraction.docfinder.calculator

import com.ixrerex.core.data.document.CornerPoints
import kotlin.math.acos
import kotlin.math.min

internal class DocumentTiltCalculator : DocumentTiltCalculatorInterface {

    override fun calculateTilt(corners: CornerPoints, referenceRatio: Float): DocumentTilt {
        val ratio = corners.aspectRatio
        // Degrees: reference 1.5 over measured 3.0 gives acos(0.5) = 60; a measured ratio at or
        // below the reference clamps the quotient to 1, giving 0.
        val r = acos(min(1.0f, referenceRatio / ratio)) * (180 / Math.PI).toFloat()

        val vTiltDirection = if (corners.topEdge > corners.bottomEdge) TiltDirection.DOWN else TiltDirection.UP
        val hTiltDirection = if (corners.leftEdge > corners.rightEdge) TiltDirection.RIGHT else TiltDirection.LEFT

        return DocumentTilt(r.toInt(), hTiltDirection, vTiltDirection)
    }
}

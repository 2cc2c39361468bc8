/*
 * Contract for computing a document's tilt from its corner points and an expected aspect ratio.
 */
package com.ixrerex.core.extraction.docfinder.calculator

import com.ixrerex.core.data.document.CornerPoints

interface DocumentTiltCalculatorInterface {

    fun calculateTilt(corners: CornerPoints, referenceRatio: Float): DocumentTilt
}

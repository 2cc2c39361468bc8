/*
 * Immutable corner and rotation state for one frame; rotationThreshold defaults to 180 / 3 = 60
 * degrees.
 */
package com.ixrerex.core.extraction.docfinder.processor.base

import com.ixrerex.core.data.document.CornerPoints

data class BaseImageData constructor(
        val corners: CornerPoints = CornerPoints(),
        val sendRotateUpdate: Boolean = false,
        val showGuideOverlay: Boolean = false,
        val rotationAngle: Double = 0.0,
        val rotationTolerance: Double = 0.0,
        val rotationThreshold: Double = Math.toDegrees(Math.PI) / 3
)

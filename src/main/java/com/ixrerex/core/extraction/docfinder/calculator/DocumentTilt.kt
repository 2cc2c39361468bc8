/*
 * A document's tilt towards the camera: an angle in degrees plus a horizontal and a vertical
 * direction.
 */
package com.ixrerex.core.extraction.docfinder.calculator

/**
 * How far (degrees) and which ways a document is tilted towards the camera.
 */
data class DocumentTilt(
    val angle: Int,
    val horizontalDirection: TiltDirection,
    val verticalDirection: TiltDirection
)

enum class TiltDirection {
    UP,
    DOWN,
    LEFT,
    RIGHT
}

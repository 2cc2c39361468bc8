/*
 * Choice between the device's front-facing and back-facing camera.
 */
package eu.wellevex.sdklite.video.domain.model

enum class CameraSide { FRONT, BACK }

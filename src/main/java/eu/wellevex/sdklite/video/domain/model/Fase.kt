/*
 * Three constants, FRONT, BACK and FACE, naming steps of the capture.
 */
package eu.wellevex.sdklite.video.domain.model

enum class Fase { FRONT, BACK, FACE }

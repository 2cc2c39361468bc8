/*
 * Kinds of stream package payload: audio, video or image data.
 */
package eu.wellevex.sdklite.video.domain.model

enum class StreamPackageType { AUDIO, VIDEO, IMAGE }

package eu.wellevex.sdklite.video.domain.model

/**
 * A full camera picture (JPEG bytes) with its size and the rotation that makes it upright.
 */
class PictureImage(val data: ByteArray, val width: Int, val height: Int, val rotation: Int)

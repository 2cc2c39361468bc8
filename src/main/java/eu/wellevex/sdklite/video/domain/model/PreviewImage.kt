package eu.wellevex.sdklite.video.domain.model

/**
 * A camera preview frame (NV21 bytes, or JPEG once scaled or cropped) with its size and the
 * rotation that makes it upright.
 */
class PreviewImage(val data: ByteArray, val width: Int, val height: Int, val rotation: Int)

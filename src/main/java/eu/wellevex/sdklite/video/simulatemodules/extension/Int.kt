package eu.wellevex.sdklite.video.simulatemodules.extension

/**
 * The lowest three bytes, most significant first: 0x012345 gives [0x01, 0x23, 0x45].
 */
fun Int.toThreeBytes(): ByteArray =
	byteArrayOf((this shr 16).toByte(), (this shr 8).toByte(), this.toByte())

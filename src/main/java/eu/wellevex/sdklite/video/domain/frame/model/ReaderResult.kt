/*
 * Pairs a frame's image bytes with the barcodes decoded from it and an attempt count. equals and
 * hashCode treat the image by content, so two results built from identical bytes compare equal.
 */
package eu.wellevex.sdklite.video.domain.frame.model

import eu.wellevex.sdklite.video.domain.barcode.model.DecoderResult

data class ReaderResult(
    val image: ByteArray,
    val decoderResult: List<DecoderResult>,
    val attemptsToDecoder: Int
) {

    // Compares the image by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReaderResult

        if (!image.contentEquals(other.image)) return false
        // List equality compares elements in order, using DecoderResult's own content-based equals
        // for each one.
        if (decoderResult != other.decoderResult) return false

        return attemptsToDecoder == other.attemptsToDecoder
    }

    override fun hashCode(): Int {
        var result = image.contentHashCode()
        result = 31 * result + decoderResult.hashCode()
        // An Int needs no further hashing, so attemptsToDecoder is added directly.
        result = 31 * result + attemptsToDecoder
        return result
    }
}

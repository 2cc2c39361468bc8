/*
 * Holds one decoded barcode: its type, optional image bytes, the Area where it was found and the
 * decoded text. equals and hashCode are written by hand because a data class compares ByteArray
 * fields by reference, which would make results with identical bytes unequal in sets and maps.
 */
package eu.wellevex.sdklite.video.domain.barcode.model

import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType

data class DecoderResult(
    val barcodeType: BarcodeType,
    val barcodeImage: ByteArray?,
    val barcodeArea: Area,
    val decode: String
) {

    // Compares the image by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other has a null javaClass, so this check also rejects null, as well as any
        // object of a different class.
        if (javaClass != other?.javaClass) return false

        other as DecoderResult

        if (barcodeType != other.barcodeType) return false
        // Two null images count as equal; one null and one non-null image never do.
        if (barcodeImage != null) {
            if (other.barcodeImage == null) return false
            if (!barcodeImage.contentEquals(other.barcodeImage)) return false
        } else if (other.barcodeImage != null) return false
        if (barcodeArea != other.barcodeArea) return false
        if (decode != other.decode) return false

        return true
    }

    /**
     * Mirrors equals by hashing the image content, with a null image contributing 0, so results
     * that are equal always share a hash.
     */
    override fun hashCode(): Int {
        var result = barcodeType.hashCode()
        result = 31 * result + (barcodeImage?.contentHashCode() ?: 0)
        result = 31 * result + barcodeArea.hashCode()
        result = 31 * result + decode.hashCode()
        return result
    }
}

/*
 * Barcode formats whose wire names equal their constant names; valueFor turns a received name back
 * into a constant.
 */
package eu.wellevex.sdklite.video.domain.model

/**
 * The barcode formats a scan-frame request may ask for; type is the name used on the wire.
 */
enum class BarcodeType(val type: String) {
    AZTEC("AZTEC"),
    CODABAR("CODABAR"),
    CODE_39("CODE_39"),
    CODE_93("CODE_93"),
    CODE_128("CODE_128"),
    DATA_MATRIX("DATA_MATRIX"),
    EAN_8("EAN_8"),
    EAN_13("EAN_13"),
    ITF("ITF"),
    MAXICODE("MAXICODE"),
    PDF_417("PDF_417"),
    QR_CODE("QR_CODE"),
    RSS_14("RSS_14"),
    RSS_EXPANDED("RSS_EXPANDED"),
    UPC_A("UPC_A"),
    UPC_E("UPC_E");

    companion object {
        /**
         * Case-insensitive linear search, so "qr_code" gives QR_CODE; an unknown name throws
         * IllegalArgumentException rather than returning null.
         */
        fun valueFor(type: String): BarcodeType =
            values().firstOrNull { it.type.equals(type, ignoreCase = true) }
                ?: throw IllegalArgumentException("Unknown barcode type: $type")
    }
}

package com.ixrerex.core.extraction.barcode.model

/**
 * Specifies which barcodes which are searched for.
 */
enum class BarcodeFormat {
    /**
     * The PDF417 barcode format.
     */
    PDF_417,

    /**
     * The QR Code format.
     */
    QR_CODE
}

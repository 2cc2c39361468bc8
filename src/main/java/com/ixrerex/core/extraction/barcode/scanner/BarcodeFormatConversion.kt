/*
 * Converts between the SDK's barcode formats and ML Kit's integer constants, in both directions.
 */
package com.ixrerex.core.extraction.barcode.scanner

import com.google.mlkit.vision.barcode.common.Barcode
import com.ixrerex.core.extraction.barcode.model.BarcodeFormat

/** The ML Kit format constant of this format. */
internal fun BarcodeFormat.asVisionFormat(): Int = when (this) {
    // The when is exhaustive, so a new BarcodeFormat won't compile until it is given an ML Kit
    // constant here.
    BarcodeFormat.PDF_417 -> Barcode.FORMAT_PDF417
    BarcodeFormat.QR_CODE -> Barcode.FORMAT_QR_CODE
}

/** The [BarcodeFormat] name of an ML Kit format constant, or "UNKNOWN" for any other. */
internal fun Int.asString(): String = when (this) {
    Barcode.FORMAT_PDF417 -> BarcodeFormat.PDF_417.name
    Barcode.FORMAT_QR_CODE -> BarcodeFormat.QR_CODE.name
    else -> "UNKNOWN"
}

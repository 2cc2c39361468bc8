/*
 * Holds one decoded barcode as a format name and raw bytes. Equality compares byte contents, so
 * BarcodeClient can skip duplicates in its data model. It also serializes to JSON with the bytes
 * Base64-encoded.
 */
package com.ixrerex.core.extraction.barcode.model

import android.util.Base64
import org.json.JSONObject
import java.io.Serializable

/**
 * Abstraction of the barcode. BarcodeFormat.QR_CODE.name and BarcodeFormat.PDF_417.name.
 */
data class Barcode constructor(val format: String, val bytes: ByteArray) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (javaClass != other?.javaClass)
            return false

        other as Barcode

        if (format != other.format)
            return false

        // contentEquals compares elements; a data class's generated equals would compare only
        // array references.
        if (!bytes.contentEquals(other.bytes))
            return false

        return true
    }

    override fun hashCode(): Int {
        var result = format.hashCode()
        result = 31 * result + bytes.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "Barcode(format=$format, bytes=${bytes.contentToString()})"
    }

    fun toJson() = JSONObject().also {
        it.put("format", format)
        // NO_WRAP keeps the encoded string on a single line without line breaks.
        it.put("data", Base64.encodeToString(bytes, Base64.NO_WRAP))
    }
}

/*
 * Compresses a bitmap once, at construction, into WEBP bytes at quality 10 and keeps only those
 * bytes, so the wrapper can be serialized without holding the Bitmap.
 */
package com.dynatrace.android.sessionreplay.core.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.Serializable

class BitmapWrapper(bitmap: Bitmap) : Serializable {
    companion object {
        private const val QUALITY: Int = 10
    }

    /**
     * Filled during construction, and the bitmap itself is not kept as a field.
     */
    private val bytes: ByteArray = encodeBitmap(bitmap)

    private fun encodeBitmap(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        @Suppress("DEPRECATION")
        bitmap.compress(Bitmap.CompressFormat.WEBP, QUALITY, stream)
        return stream.toByteArray()
    }

    fun getByteArray(): ByteArray {
        return bytes
    }
}

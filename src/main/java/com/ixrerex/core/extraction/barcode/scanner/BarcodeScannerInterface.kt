/*
 * Contract for a callback-driven barcode scanner: setup chooses formats and reports whether it
 * worked, process takes a timestamped bitmap, and results, errors and completion come back through
 * listeners that receive that timestamp.
 */
package com.ixrerex.core.extraction.barcode.scanner

import android.graphics.Bitmap
import com.ixrerex.core.extraction.barcode.model.Barcode
import com.ixrerex.core.extraction.barcode.model.BarcodeFormat

internal interface BarcodeScannerInterface {

    fun destroy()

    fun isInitialized(): Boolean

    fun process(timestamp: Long, bitmap: Bitmap)

    fun setOnCompletionListener(onCompletion: (Long) -> Unit)

    fun setOnErrorListener(onError: (Long, Exception) -> Unit)

    fun setOnSuccessListener(onSuccess: (Long, List<Barcode>) -> Unit)

    fun setup(formats: List<BarcodeFormat>): Boolean
}

/*
 * Adapts an ML Kit barcode client to the callback contract. setup builds the client for the
 * requested formats and must succeed before process does anything; until then process only logs a
 * warning. Each process call runs asynchronously, and the caller's timestamp is handed to every
 * listener so callers can match results to frames. destroy closes the client and returns the
 * object to its uninitialised state.
 */
package com.ixrerex.core.extraction.barcode.scanner

import android.graphics.Bitmap
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.ixrerex.commons.log.Log
import com.ixrerex.core.extraction.barcode.model.Barcode
import com.ixrerex.core.extraction.barcode.model.BarcodeFormat

internal class GoogleVisionScanner : BarcodeScannerInterface {

    /**
     * Null until setup succeeds and again after destroy; isInitialized and process both depend on
     * this.
     */
    private var scanner: BarcodeScanner? = null

    /* Listener */
    private var completionListener: ((Long) -> Unit)? = null
    private var errorListener: ((Long, Exception) -> Unit)? = null
    private var successListener: ((Long, List<Barcode>) -> Unit)? = null

    override fun destroy() {
        scanner?.close()
        // Clearing the reference makes isInitialized report false and makes later process calls
        // return early.
        scanner = null
    }

    override fun isInitialized(): Boolean = scanner != null

    override fun process(timestamp: Long, bitmap: Bitmap) {
        if (scanner == null) {
            Log.w(TAG, "Make sure to call setup(...) before processing.")
            return
        }

        val image = InputImage.fromBitmap(bitmap, 0)
        val task = scanner!!.process(image)

        // Listeners are read when the task settles, not when process is called, so a listener
        // replaced in between receives this frame's outcome; a code with no raw bytes becomes an
        // empty array.
        task.addOnSuccessListener { codes ->
            val barcodeList = codes.map { entry ->
                Barcode(
                    format = entry.format.asString(),
                    bytes = entry.rawBytes ?: ByteArray(0)
                )
            }

            successListener?.run {
                invoke(timestamp, barcodeList)
            }
        }.addOnFailureListener { exception ->
            errorListener?.run {
                invoke(timestamp, exception)
            }
        }.addOnCompleteListener {
            // ML Kit fires the complete callback after either success or failure, so completion
            // always follows one of the other two listeners.
            completionListener?.run {
                invoke(timestamp)
            }
        }
    }

    override fun setOnCompletionListener(onCompletion: (Long) -> Unit) {
        completionListener = onCompletion
    }

    override fun setOnErrorListener(onError: (Long, Exception) -> Unit) {
        errorListener = onError
    }

    override fun setOnSuccessListener(onSuccess: (Long, List<Barcode>) -> Unit) {
        successListener = onSuccess
    }

    override fun setup(formats: List<BarcodeFormat>): Boolean {
        if (formats.isEmpty()) {
            Log.w(TAG, "Please provide at least one format!")
            return false
        }

        // Example: formats [A, B, C] give primary A and the vararg array [B, C]; a single format
        // passes one zero entry as the vararg part.
        val primary = formats.first().asVisionFormat()
        val secondary = if (formats.size > 1) formats.drop(1).map {
            it.asVisionFormat()
        }.toIntArray() else intArrayOf(0)

        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(primary, *secondary).build()

        // If getClient throws, the assignment never happens, so scanner keeps its previous value
        // and false is returned.
        return try {
            scanner = BarcodeScanning.getClient(options)
            true
        } catch (exception: Exception) {
            Log.printStackTrace(exception)
            false
        }
    }

    private companion object {

        private const val TAG = "GoogleVisionScanner"
    }
}

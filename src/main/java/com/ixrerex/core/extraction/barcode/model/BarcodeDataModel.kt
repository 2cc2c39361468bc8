/*
 * Collects scanned barcodes and, when building an upload request, adds them after the base model's
 * fields as one JSON array.
 */
package com.ixrerex.core.extraction.barcode.model

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.models.DocumentDataModel
import com.ixrerex.core.models.ScanPartModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * DocumentDataModel implementation collecting barcode bytes.
 */
@PersistWith("BarcodeDataModel")
class BarcodeDataModel : DocumentDataModel() {
    /**
     * BarcodeClient clears this list in init and adds only barcodes not already present.
     */
    var barcodes: MutableList<Barcode> = mutableListOf()

    @Throws(JSONException::class)
    override fun fillRequest(request: JSONObject, scanPart: ScanPartModel) {
        super.fillRequest(request, scanPart)

        // With no barcodes, the request gets no "barcodes" entry at all rather than an empty
        // array.
        if(barcodes.isEmpty()) {
            return
        }

        val encodedBarcodes = barcodes.map { barcode -> barcode.toJson() }

        // save barcodes as multiple entries in one model
        appendValue(request, "barcodes", JSONArray(encodedBarcodes))
    }
}

/*
 * Plugs barcode scanning into the extraction framework. For a controller it builds a BarcodeClient
 * backed by a GoogleVisionScanner and a fresh BarcodeDataModel. For a mobile context it builds a
 * center-cropping overlay.
 */
package com.ixrerex.core.extraction.barcode

import com.ixrerex.core.Controller
import com.ixrerex.core.MobileContext
import com.ixrerex.core.extraction.ExtractionClient
import com.ixrerex.core.extraction.barcode.extraction.BarcodeClient
import com.ixrerex.core.extraction.barcode.model.BarcodeDataModel
import com.ixrerex.core.extraction.barcode.scanner.GoogleVisionScanner
import com.ixrerex.core.overlay.JVisionOverlay
import com.ixrerex.core.overlay.Overlay
import com.ixrerex.core.plugins.ExtractionPlugin

class BarcodePlugin : ExtractionPlugin {

    override val version: String = "4.18.0 (1)"

    override fun getExtractionClient(controller: Controller): ExtractionClient {
        // Each call creates its own scanner and data model, so clients never share collected
        // barcodes.
        return BarcodeClient(controller.context, controller.scopeProvider, GoogleVisionScanner(), BarcodeDataModel())
    }

    override fun getOverlay(mobileContext: MobileContext): Overlay {
        return JVisionOverlay(mobileContext).apply {
            // Matches BarcodeClient, which also center-crops its extraction area.
            useCenterCrop = true
        }
    }
}

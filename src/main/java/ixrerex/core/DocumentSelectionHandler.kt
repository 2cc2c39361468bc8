/*
 * Applies a country and document choice through the country selection and records it in the shared
 * DocumentSelectionData. It also builds one side's scan-part model from settings, plugin
 * availability, supplemental image configs and camera challenges, reading data.id for the
 * challenge.
 */
package ixrerex.core

import com.ixrerex.core.Controller
import com.ixrerex.core.data.ScanMode
import com.ixrerex.core.data.document.DocumentPart
import com.ixrerex.core.models.CameraChallengeModel
import com.ixrerex.core.models.PhysicalIdScanPartModel
import com.ixrerex.core.models.PhysicalSelectionModel
import com.ixrerex.core.models.SettingsModel
import com.ixrerex.core.models.SupplementalImageModel
import com.ixrerex.sdk.document.IxrerexDigitalDocument
import com.ixrerex.sdk.document.IxrerexDocument
import com.ixrerex.sdk.document.IxrerexPhysicalDocument

class DocumentSelectionHandler(
    val controller: Controller,
    val countrySelection: CountrySelection,
    val data: DocumentSelectionData
) : ModelMarker {

    fun applyDocumentSelection(
        country: String,
        document: IxrerexDocument,
        theOnlyChoice: Boolean,
        restrictedCategories: Boolean,
    ) {
        // A rejected document is still applied when it is the only choice. Otherwise the call
        // returns before touching the country selection or the data.
        if (!(countrySelection as CountrySelectionImpl).isDocumentAccepted(country, document, restrictedCategories) && !theOnlyChoice) return

        if (document is IxrerexPhysicalDocument) {
            (countrySelection as CountrySelectionImpl).applyPhysicalSelection(country, document, theOnlyChoice, restrictedCategories)
        } else if (document is IxrerexDigitalDocument) {
            (countrySelection as CountrySelectionImpl).applyDigitalSelection(country, document)
        }

        // Country and document are stored even when the document is neither physical nor digital;
        // only the apply call is skipped then.
        data.country = country
        data.document = document
    }

    fun createPhysicalIdScanPart(
        documentPart: DocumentPart,
        model: PhysicalSelectionModel
    ): PhysicalIdScanPartModel {
        // Example: extraction [DOCFINDER, PDF417] becomes [DOCFINDER] when automatic extraction is
        // on and the DOCFINDER plugin is present. Otherwise the list is kept as is.
        val barcodeExtraction = if (controller.dataManager[SettingsModel::class.java].automaticBarcodeExtraction &&
            documentPart.extraction.contains(ScanMode.DOCFINDER) &&
            controller.pluginRegistry.hasPlugin(AssetScanMode.DOCFINDER)
        ) {
            // drop PDF417 when the DOCFINDER extracts barcodes automatically
            documentPart.extraction.filter { it != ScanMode.PDF417 }
        } else {
            documentPart.extraction
        }

        // Uses the same three-part condition as above, so this map is non-empty exactly when the
        // filter above ran.
        val barcodeExtractionAutomode = if (controller.dataManager[SettingsModel::class.java].automaticBarcodeExtraction &&
            documentPart.extraction.contains(ScanMode.DOCFINDER) &&
            controller.pluginRegistry.hasPlugin(AssetScanMode.DOCFINDER)
        ) {
            // automatic barcode extraction maps DOCFINDER to PDF417
            mapOf(ScanMode.DOCFINDER to ScanMode.PDF417)
        } else mapOf()

        // Sides are compared ignoring case, and every matching config is kept.
        val supplementalImage = controller.dataManager[SupplementalImageModel::class.java].imageConfigs.filter {
            it.side.lowercase() == documentPart.side.name.lowercase()
        }

        // Only the first challenge for this side is used; with none, default challenge data is
        // built.
        val challenge = controller.dataManager[CameraChallengeModel::class.java].challenges.find {
            it.side == documentPart.side
        }

        val spokenChallenge = if (challenge != null) {
            CameraChallengeFactory.create(challenge, data.id)
        } else {
            CameraChallengeData() // default challenge data
        }

        // The first mode left after filtering becomes the primary mode, so that list must not be
        // empty.
        return PhysicalIdScanPartModel(
            documentPart.side,
            barcodeExtraction[0],
            model,
            barcodeExtraction,
            barcodeExtractionAutomode,
            supplementalImage,
            spokenChallenge
        )
    }
}

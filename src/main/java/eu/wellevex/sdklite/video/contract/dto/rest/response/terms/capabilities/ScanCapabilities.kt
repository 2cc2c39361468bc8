/*
 * Holds two independent flags, one for barcode and one for roi.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities

data class ScanCapabilities(
    val barcode: Boolean,
    val roi: Boolean,
)

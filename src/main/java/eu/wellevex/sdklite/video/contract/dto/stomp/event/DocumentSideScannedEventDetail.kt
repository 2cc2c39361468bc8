/*
 * Detail payload of DocumentSideScannedEvent, holding only a nullable nextPhase string.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event

internal data class DocumentSideScannedEventDetail(
    val nextPhase: String?
)

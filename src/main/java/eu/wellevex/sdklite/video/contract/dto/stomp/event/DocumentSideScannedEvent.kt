/*
 * Event record whose fields are all nullable; its optional detail carries nextPhase.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event

internal data class DocumentSideScannedEvent(
    val id: Int?,
    val name: String?,
    val time: Int?,
    val ack: Boolean?,
    val data: DocumentSideScannedEventDetail?
)

/*
 * Identifies a request by its integer id and a Long time value.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request.control

internal data class Request(
    val id: Int,
    val time: Long
)

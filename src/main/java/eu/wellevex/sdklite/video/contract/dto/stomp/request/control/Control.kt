/*
 * Models a control message, named Message.Ack unless a caller overrides the default.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request.control

internal data class Control(
    val id: Int,
    val time: Long,
    val data: Data?,
    val name: String = "Message.Ack"
)

package eu.wellevex.sdklite.video.contract.dto.stomp.request.control

/**
 * Carries a string code and an optional message, with optional untyped extra data.
 */
internal data class Error(
    val id: Int,
    val code: String,
    val message: String?,
    val data: Any? = null
)

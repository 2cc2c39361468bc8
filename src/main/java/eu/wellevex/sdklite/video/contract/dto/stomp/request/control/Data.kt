/*
 * Pairs a request with its response, whose result type is left open.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request.control

internal data class Data(
    val request: Request,
    val response: Response<*>
)

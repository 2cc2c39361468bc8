/*
 * Reports success or failure, optionally carrying a typed result and an error.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request.control

internal data class Response<T>(
    val succeeded: Boolean,
    val result: T? = null,
    val error: Error? = null,
)

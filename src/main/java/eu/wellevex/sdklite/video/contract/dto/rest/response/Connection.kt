/*
 * Response data carrying header, cookie and query-string maps, each possibly null.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response

data class Connection(
    val headers: Map<String, String>?,
    val cookies: Map<String, String>?,
    val querystring: Map<String, String>?
)

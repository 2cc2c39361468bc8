/*
 * Keeps one query parameter and a set of HTTP headers from a Connection in two shared top-level
 * variables. generateStickySessions fills them, clear resets both to null, and the two getters
 * expose them to Java callers.
 */
package eu.wellevex.sdklite.video.service

import eu.wellevex.sdklite.video.contract.dto.rest.response.Connection

internal var stickySessions : String? = null
internal var headers : Map<String, String>? = null

internal fun generateStickySessions(connection: Connection?) {
	connection?.querystring?.let {
		// Only the first querystring entry is kept; for example {sid: 42} becomes "sid=42".
		val entry = it.toList().first()
		stickySessions = "${entry.first}=${entry.second}"
	}
	val mapHeaders = mutableMapOf<String, String>()
	connection?.headers?.forEach {
		mapHeaders[it.key] = it.value
	}
	var cookies = ""
	connection?.cookies?.forEach {
		cookies += ("${it.key}=${it.value};")
	}

	// Cookies are joined as "k=v;" pairs into one Cookie header, which replaces any Cookie entry
	// copied from the connection headers.
	if (cookies.isNotEmpty()) {
		mapHeaders["Cookie"] = cookies
	}

	// Headers are replaced only when something was found, so a connection without headers or
	// cookies leaves earlier values in place.
	if (mapHeaders.isNotEmpty()) {
		headers = mapHeaders
	}
}

fun clear() {
	headers = null
	stickySessions = null
}

fun getHeadersJava(): Map<String, String>? = headers

fun getStickySessionsJava(): String? = stickySessions

/*
 * Maps an incoming URI to a DeeplinkDestination. The app scheme takes the slug from the host, and
 * http or https take it from the second path segment after the app prefix. A null URI or any other
 * scheme yields null.
 */
package com.m1.mobile.deeplink

import android.net.Uri

object Deeplink {
    const val SCHEME_APP = "maxxm1"
    const val PATH_PREFIX = "app"

    fun parse(uri: Uri?): DeeplinkDestination? {
        uri ?: return null

        val slug = when {
            uri.scheme.equals(SCHEME_APP, ignoreCase = true) ->
                uri.host

            uri.scheme.equals("http", ignoreCase = true) ||
                    uri.scheme.equals("https", ignoreCase = true) -> {
                val segments = uri.pathSegments ?: emptyList()
                // For example, the path /app/buy gives the segments [app, buy] and the slug "buy",
                // while /buy alone gives null.
                if (segments.firstOrNull().equals(PATH_PREFIX, ignoreCase = true)) {
                    segments.getOrNull(1)
                } else {
                    null
                }
            }

            else -> null
        }

        return DeeplinkDestination.fromSlug(slug)
    }
}

/*
 * Lists the deeplink targets with their slugs. fromSlug compares case-insensitively and returns
 * null for a null or unknown slug.
 */
package com.m1.mobile.deeplink

enum class DeeplinkDestination(val slug: String) {
    HOME("home"),
    BUY("buy"),
    PROMOTIONS("promotions"),
    /**
     * Matches "accounts", not "account".
     */
    ACCOUNT("accounts"),
    MINDY("mindy");

    companion object {
        fun fromSlug(slug: String?): DeeplinkDestination? =
            entries.firstOrNull { it.slug.equals(slug, ignoreCase = true) }
    }
}

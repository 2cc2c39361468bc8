/*
 * Maps three-letter country codes to two-letter ones through a table built from Locale's country
 * list.
 */
package com.ixrerex.sdk.util

import java.util.Locale
import java.util.MissingResourceException

/**
 * Converts ISO 3166 country codes.
 */
object IsoCountryConverter {
    /**
     * Built once on first use, and the by lazy delegate is synchronized by default. Keys are
     * upper-cased with Locale.ENGLISH, as lookups are, so "deu" finds DE whatever the device
     * locale.
     */
    private val alpha2ByAlpha3: Map<String, String> by lazy {
        Locale.getISOCountries().mapNotNull { alpha2 ->
            try {
                // isO3Country throws MissingResourceException for a country without a three-letter
                // code, and mapNotNull drops that country.
                Locale("", alpha2).isO3Country.uppercase(Locale.ENGLISH) to alpha2
            } catch (e: MissingResourceException) {
                null
            }
        }.toMap()
    }

    /** The two-letter code of a three-letter code, or null when it is unknown. */
    fun convertToAlpha2(alpha3: String): String? = alpha2ByAlpha3[alpha3.uppercase(Locale.ENGLISH)]
}

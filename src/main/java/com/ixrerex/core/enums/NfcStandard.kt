/*
 * Names the supported NFC document standard, with string conversion both ways.
 */
package com.ixrerex.core.enums

enum class NfcStandard {
    ICAO9303,
    UNDEFINED;

    override fun toString() = when (this) {
        ICAO9303 -> "ICAO9303"
        else -> "UNDEFINED"
    }

    companion object {
        /**
         * Matching ignores case; any other text yields UNDEFINED.
         */
        fun fromString(value: String) = when (value.uppercase()) {
            "ICAO9303" -> ICAO9303
            else -> UNDEFINED
        }
    }
}

/*
 * Maps connection kinds to and from short lowercase labels, with fromString inverting
 * toStringRepresentation so a label written out reads back as the same value.
 */
package com.dynatrace.agent.common.connectivity

import com.dynatrace.android.agent.util.Utility

internal enum class NetworkType {
    WIFI,
    CELLULAR,
    ETHERNET,
    OTHER,
    NONE;

    fun toStringRepresentation(): String {
        return when (this) {
            WIFI -> "wifi"
            CELLULAR -> "cell"
            ETHERNET -> "wired"
            OTHER -> "unknown"
            NONE -> "unavailable"
        }
    }

    companion object {
        fun fromString(value: String): NetworkType {
            return when (value) {
                "unavailable" -> NONE
                "unknown" -> OTHER
                "cell" -> CELLULAR
                "wifi" -> WIFI
                "wired" -> ETHERNET
                else -> {
                    // Any label outside the five known ones, including case variants such as
                    // "WIFI" since matching is exact, is logged and falls back to NONE instead of
                    // throwing.
                    Utility.devLog("dtxEnrichment", "failed to resolve network type '$value'")
                    NONE
                }
            }
        }
    }
}

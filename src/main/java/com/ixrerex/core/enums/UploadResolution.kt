/*
 * Upload resolution setting whose string form differs from the enum names for FHD and UHD.
 */
package com.ixrerex.core.enums

enum class UploadResolution {
    DEBUG,
    FHD,
    UHD;

    override fun toString() = when (this) {
        DEBUG -> "DEBUG"
        FHD -> "FULL_HD"
        UHD -> "4K"
    }

    companion object {
        /**
         * Matching ignores case, and unknown text falls back to FHD, so "uhd" gives FHD rather
         * than UHD.
         */
        fun fromString(value: String) = when (value.uppercase()) {
            "DEBUG" -> DEBUG
            "4K" -> UHD
            "FULL_HD" -> FHD
            else -> FHD
        }
    }
}

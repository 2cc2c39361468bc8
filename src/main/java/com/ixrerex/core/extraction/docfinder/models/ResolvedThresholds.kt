/*
 * The three thresholds picked for one prediction. forKey maps classifier entry keys to them and
 * returns 0 for any other key.
 */
package com.ixrerex.core.extraction.docfinder.models

import java.io.Serializable

data class ResolvedThresholds(val country: Float, val idType: Float, val classifier: Float): Serializable {
    fun forKey(key: String): Float = when (key) {
        "country" -> country
        "idtype" -> idType
        "classifier" -> classifier
        else -> 0.0f
    }
}

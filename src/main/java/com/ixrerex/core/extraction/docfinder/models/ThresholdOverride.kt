/*
 * One override rule whose "country;idtype;classifier" filter selects predictions; a field that is
 * null leaves that head's default unchanged.
 */
package com.ixrerex.core.extraction.docfinder.models

import java.io.Serializable

data class ThresholdOverride(val filter: String, val country: Float?, val idType: Float?, val classifier: Float?) :
    Serializable {
    // Filter parts are "country;idtype;classifier", "*" matches any value
    private val parts = filter.split(";")

    /**
     * All three parts must match. For example, "DE;*;FRONT" matches country DE with any id type
     * and classifier FRONT.
     */
    fun matches(countryInput: String, idtypeInput: String, classifierInput: String): Boolean {
        return (parts[0] == "*" || parts[0] == countryInput) && (parts[1] == "*" || parts[1] == idtypeInput) && (parts[2] == "*" || parts[2] == classifierInput)
    }
}

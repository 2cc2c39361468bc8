/*
 * Holds a minimum and maximum tilt angle read from JSON, where missing keys become 0.
 */
package com.ixrerex.core.models

import java.io.Serializable

import org.json.JSONObject

data class TiltRange(
    val minAngle: Int,
    val maxAngle: Int
) : Serializable {

    /**
     * Both bounds must be strictly positive, so the (0,0) range parsed from an empty object is
     * invalid.
     */
    fun isValid() = minAngle > 0 && maxAngle > 0

    companion object {
        fun fromJson(json: JSONObject) = TiltRange(
            json.optInt("minAngle", 0),
            json.optInt("maxAngle", 0)
        )
    }
}

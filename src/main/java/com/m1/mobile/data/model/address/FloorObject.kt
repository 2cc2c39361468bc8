/*
 * One floor label with its unit strings, nested under AddressObject.applicable_floor.
 */
package com.m1.mobile.data.model.address

import com.google.gson.annotations.SerializedName

class FloorObject(
    @SerializedName("floor") val floor: String? = "",
    @SerializedName("floor_units") val floor_units: List<String> = mutableListOf()
)

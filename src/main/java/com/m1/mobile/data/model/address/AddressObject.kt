/*
 * Gson model for one address result: its text, postcode and the floors it applies to, each
 * defaulting to empty.
 */
package com.m1.mobile.data.model.address

import com.google.gson.annotations.SerializedName

class AddressObject(
    @SerializedName("address") val address: String? = "",
    @SerializedName("postcode") val postcode: String? = "",
    @SerializedName("applicable_floor") val applicable_floor: List<FloorObject> = mutableListOf()
)

/*
 * Gson model of an address lookup reply: a nullable meta block plus a non-null list of
 * AddressObject results.
 */
package com.m1.mobile.data.model.address

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class AddressResponse(
    @SerializedName("meta") val meta: MetaResponse?,
    @SerializedName("data") val data: List<AddressObject>
)

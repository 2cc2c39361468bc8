/*
 * Gson envelope pairing response metadata with a country list whose entries may themselves be
 * null.
 */
package com.m1.mobile.data.model.country

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class CountryResponse (
    @SerializedName("meta")
    val meta: MetaResponse?,
    @SerializedName("data")
    val data: List<CountryObject?>
)

/*
 * Wraps the meta part and the list of booth locations from a locations response; getData returns
 * the stored list itself, without copying it.
 */
package com.m1.mobile.data.model.locate

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class BoothLocationResponse(
    @SerializedName("meta")
    private val meta: MetaResponse?,
    @SerializedName("data")
    private val data: List<BoothLocationObject>
) {
    fun getMeta(): MetaResponse? {
        return meta
    }

    fun getData(): List<BoothLocationObject> {
        return data
    }
}

/*
 * Wraps the meta and data parts of a booth activation code response; the getters return each part
 * as stored, possibly null.
 */
package com.m1.mobile.data.model.locate

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class BoothActivationCodeResponse (
    @SerializedName("meta")
    private val meta: MetaResponse?,
    @SerializedName("data")
    private val data: BoothActivationCodeObject?
){
    fun getMeta(): MetaResponse? {
        return meta
    }

    fun getData(): BoothActivationCodeObject? {
        return data
    }
}

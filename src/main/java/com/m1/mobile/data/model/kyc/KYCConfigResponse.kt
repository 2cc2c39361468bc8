/*
 * Wraps the meta and data parts of a KYC configuration response; both getters return them
 * unchanged, and either may be null.
 */
package com.m1.mobile.data.model.kyc

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class KYCConfigResponse (
    @SerializedName("meta")
    private val meta: MetaResponse?,
    @SerializedName("data")
    private val data: KYCConfigObject?
){
    fun getMeta(): MetaResponse? {
        return meta
    }

    fun getData(): KYCConfigObject? {
        return data
    }
}

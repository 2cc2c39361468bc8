/*
 * Body with one nullable sn value, which Gson binds to the JSON key "sn".
 */
package com.m1.mobile.data.model.tnc

import com.google.gson.annotations.SerializedName

class TnCRequest(
    @SerializedName("sn")
    val sn: String?
)

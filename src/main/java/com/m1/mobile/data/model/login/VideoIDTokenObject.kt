/*
 * Maps a token payload from JSON by the keys shown; every field is nullable, and all but
 * access_token can be reassigned.
 */
package com.m1.mobile.data.model.login

import com.google.gson.annotations.SerializedName

data class VideoIDTokenObject(

    @SerializedName("access_token")
    val access_token: String?,

    @SerializedName("token_type")
    var token_type: String?,

    @SerializedName("scope")
    var scope: String?,

    @SerializedName("tenantId")
    var tenantId: String?,

    @SerializedName("tenant")
    var tenant: String?
)

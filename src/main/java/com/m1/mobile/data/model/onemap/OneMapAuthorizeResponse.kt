/*
 * Gson model of an authorization reply carrying an access token and its expiry timestamp, both as
 * nullable strings.
 */
package com.m1.mobile.data.model.onemap

import com.google.gson.annotations.SerializedName

class OneMapAuthorizeResponse(
    @SerializedName("access_token")
    val access_token: String?,
    @SerializedName("expiry_timestamp")
    val expiry_timestamp: String?
)

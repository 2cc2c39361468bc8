/*
 * Holds the single token string that Gson reads from the "token" key of a response's data object.
 */
package com.m1.mobile.data.model.token

import com.google.gson.annotations.SerializedName

class TokenObject(
    @SerializedName("token")
    val token: String
)

/*
 * Maps one phone number entry from JSON; token and is_default can be changed after parsing.
 */
package com.m1.mobile.data.model.login

import com.google.gson.annotations.SerializedName

data class NumberObject(

    @SerializedName("phoneNumber")
    val phoneNumber: String?,

    @SerializedName("token")
    var token: String?,

    @SerializedName("is_default")
    var is_default: Boolean?

)

/*
 * Gson model for an authorization payload; sdk nests a separate token object.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName

class RegistrationAuthorizationObject(
    @SerializedName("id")
    val id: String?,

    @SerializedName("authorization")
    val authorization: String?,

    @SerializedName("sdk")
    val sdk: IxrerexTokenObject?

)

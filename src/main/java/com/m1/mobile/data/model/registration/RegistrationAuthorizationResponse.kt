/*
 * Gson model wrapping the authorization payload with the meta block; either may be absent.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class RegistrationAuthorizationResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,

    @SerializedName("data")
    val data: RegistrationAuthorizationObject?
)

/*
 * Gson model for a registration data check reply holding only meta.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class RegistrationCheckDataResponse(
    @SerializedName("meta")
    val meta: MetaResponse?)

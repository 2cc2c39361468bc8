/*
 * Gson model wrapping a SIM validation result with the shared meta block; data may be null.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class CheckSIMValidationResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,

    @SerializedName("data")
    val data: CheckSIMValidationObject?

)

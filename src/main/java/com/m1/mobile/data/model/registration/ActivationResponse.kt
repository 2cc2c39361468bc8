/*
 * Gson model for an activation reply that carries only the meta block.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class ActivationResponse(
    @SerializedName("meta")
    val meta: MetaResponse?)

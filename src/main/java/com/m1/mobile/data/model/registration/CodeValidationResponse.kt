/*
 * Gson model for a code validation reply whose payload is a booth location object, not a
 * registration type.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse
import com.m1.mobile.data.model.locate.BoothLocationObject

class CodeValidationResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,

    @SerializedName("data")
    val data: BoothLocationObject?)

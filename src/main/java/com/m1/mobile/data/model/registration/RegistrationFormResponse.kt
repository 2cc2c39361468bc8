/*
 * Response envelope whose data is a bare string, read by Gson alongside the shared meta block.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class RegistrationFormResponse( @SerializedName("meta") val meta: MetaResponse?,
                                @SerializedName("data") val data: String?
)

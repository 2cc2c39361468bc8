/*
 * Response envelope that pairs the meta block with one RegistrationRetrieveObject under data, both
 * nullable.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class RegistrationRetrieveResponse (
        @SerializedName("meta") val meta: MetaResponse?,
        @SerializedName("data") val data: RegistrationRetrieveObject?
)

/*
 * Response envelope that lists the available RegistrationTypeObject entries under data, beside the
 * meta block.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class RegistrationTypeResponse (
        @SerializedName("meta") val meta: MetaResponse?,
        @SerializedName("data") val data: List<RegistrationTypeObject>
)

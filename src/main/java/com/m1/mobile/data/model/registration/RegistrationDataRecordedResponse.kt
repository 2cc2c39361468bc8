/*
 * Response envelope that Gson fills with a meta block and one registration record under data.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class RegistrationDataRecordedResponse (
        @SerializedName("meta") val meta: MetaResponse?,
        @SerializedName("data") val data: RegistrationDataRecordedObject?
)

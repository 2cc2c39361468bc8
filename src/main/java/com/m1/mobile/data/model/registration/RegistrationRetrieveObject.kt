/*
 * Plain Gson model for a retrieved registration, with six nullable strings: an id, three linked
 * ids, and the created_at and updated_at values. It has no parcelling.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName

class RegistrationRetrieveObject (
        @SerializedName("id") val id: String?,
        @SerializedName("card_id") val card_id: String?,
        @SerializedName("contact_type2_id") val contact_type2_id: String?,
        @SerializedName("video_id") val video_id: String?,
        @SerializedName("created_at") val created_at: String?,
        @SerializedName("updated_at") val updated_at: String?
)

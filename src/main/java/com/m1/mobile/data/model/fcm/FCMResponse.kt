/*
 * Campaign notification content with a name, type, title, short message and full message. Each
 * field is nullable, and Gson maps it from the matching key.
 */
package com.m1.mobile.data.model.fcm

import com.google.gson.annotations.SerializedName

class FCMResponse(
    @SerializedName("campaign_name")
    val campaign_name: String?,
    @SerializedName("short_message")
    val short_message: String?,
    @SerializedName("campaign_type")
    val campaign_type: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("message")
    val message: String?,
)

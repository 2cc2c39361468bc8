/*
 * Gson envelope for a single-notification reply: the meta block plus one nullable
 * NotificationObject under data.
 */
package com.m1.mobile.data.model.notifications

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class NotificationDetailResponse(

    @SerializedName("meta")
    val meta: MetaResponse?,

    @SerializedName("data")
    val data: NotificationObject?
)

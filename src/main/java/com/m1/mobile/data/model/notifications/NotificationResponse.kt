/*
 * Gson envelope for a notification list reply: the meta block plus the data list, declared as a
 * non-null List.
 */
package com.m1.mobile.data.model.notifications

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class NotificationResponse (
    @SerializedName("meta")
    val meta: MetaResponse?,

    @SerializedName("data")
    val data: List<NotificationObject>
)

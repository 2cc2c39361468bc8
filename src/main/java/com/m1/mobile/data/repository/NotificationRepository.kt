/*
 * Forwards notification list, detail, read and delete calls to ApiHelper. Each per-item call takes
 * the same String id.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper

class NotificationRepository constructor(private val apiHelper: ApiHelper) {

    suspend fun getNotificationList() = apiHelper.getNotificationList()

    /**
     * The same id string identifies a notification across the detail, read and delete calls.
     */
    suspend fun getNotificationDetail(id: String) = apiHelper.getNotificationDetail(id)

    suspend fun postReadNotification(id: String) = apiHelper.postReadNotification(id)

    suspend fun deleteNotification(id: String) = apiHelper.deleteNotification(id)
}

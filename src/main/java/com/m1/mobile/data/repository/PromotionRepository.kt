/*
 * Forwards the promotion list and per-id detail lookups to ApiHelper unchanged.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper

class PromotionRepository constructor(private val apiHelper: ApiHelper) {

    suspend fun getPromotionList() = apiHelper.getPromotionList()

    suspend fun getPromotionDetail(id: String) = apiHelper.getPromotionDetail(id)
}

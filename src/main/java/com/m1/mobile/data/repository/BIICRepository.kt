/*
 * Passes BIIC reads and writes straight through to ApiHelper, returning its result unchanged with
 * no caching or mapping.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper
import com.m1.mobile.data.model.biic.BIICRequest

class BIICRepository constructor(private val apiHelper: ApiHelper) {

    suspend fun getBIIC() = apiHelper.getBIIC()

    suspend fun postBIIC(request: BIICRequest) = apiHelper.postBIIC(request)

}

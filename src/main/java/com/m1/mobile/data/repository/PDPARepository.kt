/*
 * Forwards the PDPA email save and the two PDPA reads to ApiHelper, returning results unchanged.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper
import com.m1.mobile.data.model.pdpa.PDPARequest

class PDPARepository constructor(private val apiHelper: ApiHelper) {

    suspend fun postSaveEmail(request: PDPARequest) = apiHelper.postSaveEmail(request)

    suspend fun getWordingPDPA() = apiHelper.getWordingPDPA()

    suspend fun getPDPA() = apiHelper.getPDPA()
}

/*
 * Groups app-wide content reads, token generation and terms acceptance, each forwarded to
 * ApiHelper with nothing added or held between calls.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper
import com.m1.mobile.data.model.tnc.TnCRequest

class GeneralRepository constructor(private val apiHelper: ApiHelper) {

    suspend fun getPageImages() = apiHelper.getPageImages()

    suspend fun getGeneralSetting() = apiHelper.getGeneralSetting()

    suspend fun getAboutUs() = apiHelper.getAboutUs()

    suspend fun getCriticalInformationSummary() = apiHelper.getCriticalInformationSummary()

    suspend fun getGenerateToken() = apiHelper.getGenerateToken()

    /**
     * The sn value is handed on as is; no empty or format check is made here.
     */
    suspend fun getTnc(sn: String) = apiHelper.getTnc(sn)

    suspend fun saveTnC(tnCRequest: TnCRequest) = apiHelper.saveTnC(tnCRequest)

}

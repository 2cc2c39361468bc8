/*
 * Forwards three suspend calls unchanged to ApiHelper and returns its results. The class keeps no
 * state of its own, so any order between these calls is left to callers.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper
import com.m1.mobile.data.model.request.COPDataRequest
import com.m1.mobile.data.model.request.SingpassPersonDataRequest

class SingpassRepository(private val apiHelper: ApiHelper) {
    /**
     * The flags and codes may all be null and are passed in the same order.
     */
    suspend fun getGenerateAuthURL(
        activationCode: String?,
        sim: String?,
        msisdn: String?,
        activationToken: String?,
        isESim: Boolean?,
        sourceFlow: String?
    ) = apiHelper.getGenerateAuthURL(activationCode, sim, msisdn, activationToken, isESim, sourceFlow)
    suspend fun postPersonalData(request: SingpassPersonDataRequest) = apiHelper.postPersonalData(request)
    suspend fun postUpdateCOP(request: COPDataRequest) = apiHelper.postUpdateCOP(request)
}

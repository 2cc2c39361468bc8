/*
 * Fetches available MSISDN numbers and posts them to availableMsisdnTypeList, paired with the eSIM
 * feature flag from the response meta.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

internal suspend fun RegistrationViewModel.getAvailableMSISDNWork(msisdn: String, sim: String, limit: String) {
    try {
        registrationLoader.postValue(true)
        val response = repository.getAvailableMSISDN(msisdn, sim, limit)
        registrationLoader.postValue(false)
        if (response.isSuccessful) {
            // Either half of the pair can be null when the body, its meta or app_config is absent,
            // so observers must handle both.
            availableMsisdnTypeList.postValue(Resource.success(Pair(response.body()?.meta?.app_config?.esim_feature_enable, response.body()?.data)))
        } else {
            availableMsisdnTypeList.postValue(Resource.error(response.errorBody().handleError().toString()))
        }
    } catch (t: Throwable) {
        // Thrown failures never reach availableMsisdnTypeList; only the loader is reset.
        registrationLoader.postValue(false)
        t.handleErrorThrowable()
    }
}

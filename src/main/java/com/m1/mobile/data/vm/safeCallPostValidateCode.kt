/*
 * Validates an activation code for a SIM or MSISDN, sending the stored activation token with it. A
 * successful response posts its app config and data to validationResult as a Pair. On a success
 * reached from registration the loader is left on; every other path turns it off.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.request.ValidateCodeRequest
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

internal suspend fun RegistrationViewModel.safeCallPostValidateCodeWork(activationCode: String?, sim: String?, msisdn: String?, isESim: Boolean?) {
    try {
        registrationLoader.postValue(true)
        // A missing stored token is sent as an empty string rather than null.
        val token = M1Storage().getActivationToken() ?: ""
        val requestData = ValidateCodeRequest(activationCode, sim, msisdn, token, isESim)
        val response = repository.postValidateCode(requestData)
        if (response.isSuccessful) {
            if (!isFromRegistration()) {
                registrationLoader.postValue(false)
            }
            validationResult.postValue(
                Resource.success(
                    Pair(
                        response.body()?.meta?.app_config,
                        response.body()?.data,
                    )
                )
            )
        } else {
            registrationLoader.postValue(false)
            validationResult.postValue(
                Resource.error(
                    response.errorBody().handleError().toString()
                )
            )
        }
    } catch (ex: Throwable) {
        registrationLoader.postValue(false)
        ex.handleErrorThrowable()
    }
}

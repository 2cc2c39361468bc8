/*
 * Asks the repository for KYC authorization and posts the outcome to registrationAuthorization: on
 * success, the profile-picture flag paired with the response data; otherwise, a handled error
 * message. registrationLoader is shown while the call runs.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

internal suspend fun RegistrationViewModel.getKYCAuthorizeWork(
    idType: Int?,
    requestType: String?,
    sim: String?,
    msisdn: String?,
    activationCode: String?,
    activationToken: String?,
    isESim: Boolean?,
    sourceFlow: String?,
    isFromPortIn: Boolean?
) {
    try {
        registrationLoader.postValue(true)
        val response =
            repository.getKYCAuthorize(idType!!, requestType, sim, msisdn, activationCode, activationToken, isESim, sourceFlow, isFromPortIn)
        registrationLoader.postValue(false)
        if (response.isSuccessful) {
            // A missing body, meta, app_config or flag all give false.
            val shouldUploadProfilePic = response.body()?.meta?.app_config?.should_upload_profile_pic?.let { it } ?: false
            registrationAuthorization.postValue(Resource.success(Pair(shouldUploadProfilePic, response.body()?.data)))
        } else {
            registrationAuthorization.postValue(Resource.error(response.errorBody().handleError().toString()))
        }
    } catch (ex: Throwable) {
        registrationLoader.postValue(false)
        ex.handleErrorThrowable()
    }
}

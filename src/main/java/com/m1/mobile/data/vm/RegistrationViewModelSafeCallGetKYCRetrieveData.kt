/*
 * Sends the KYC retrieve request through the repository and reports the outcome through
 * RegistrationViewModel's LiveData. On success, it posts the app config and data as a pair to
 * registrationDataRecorded. On an HTTP failure, it posts the handled error body to
 * errorDataRecorded. Any exception hides the loader and is passed to handleErrorThrowable.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.utils.ext.handleErrorDataRecorded
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

internal suspend fun RegistrationViewModel.getKYCRetrieveDataWork(
    videoId: String?,
    sim: String?,
    msisdn: String?,
    activationCode: String?,
    activationToken: String?,
    isESim: Boolean?,
    sourceFlow: String?,
    isFromPortIn: Boolean?,
    requestType: String?,
    ) {
    try {
        registrationLoader.postValue(true)
        // When selectedDocument is null, the slug argument becomes the text "null", because
        // Kotlin's toString on a null receiver returns that text.
        val response = repository.getKYCRetrieveData(
            videoId, selectedDocument?.slug.toString(), sim, msisdn, activationCode, activationToken, isESim, sourceFlow, isFromPortIn, requestType
        )

        if (response.isSuccessful) {

            // On success the loader is hidden only outside registration, so inside registration it
            // stays shown after this call ends.
            if ( !isFromRegistration() ){
                registrationLoader.postValue(false)
            }

            registrationDataRecorded.postValue(
                Resource.success(
                    Pair(
                        response.body()?.meta?.app_config,
                        response.body()?.data
                    )
                )
            )

        } else {
            registrationLoader.postValue(false)
            errorDataRecorded.postValue(
                response.errorBody().handleErrorDataRecorded()
            )
        }
    } catch (throwable: Throwable) {
        registrationLoader.postValue(false)
        throwable.handleErrorThrowable()
    }
}

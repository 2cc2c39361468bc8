/*
 * Sends the activation code, SIM, number and port-in details to the repository for validation, and
 * reports the outcome through validationCodeResult while registrationLoader tracks progress. The
 * loader is raised first and lowered on every failure path. On success it stays raised only during
 * registration.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.request.ValidateCodeRequest
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.parseErrorResponse
import com.m1.mobile.utils.network.Resource
import kotlin.Pair

internal suspend fun RegistrationViewModel.postCodeValidationWork(requestData: RegistrationParamData?) {
    try {
        registrationLoader.postValue(true)
        // Port-in is flagged only when isFromPortIn is true, so a null request or a null flag
        // yields false. The other fields pass through as null when requestData is null.
        val params = ValidateCodeRequest(
            activation_code = requestData?.activationCode,
            sim =  requestData?.sim,
            msisdn = requestData?.msisdnObject,
            activation_token = M1Storage().getActivationToken() ?: "",
            is_esim = requestData?.isESim,
            donor_number = requestData?.portInRequest?.phone_number,
            donor_telco = requestData?.portInRequest?.donor_telco,
            donor_type = requestData?.portInRequest?.donor_type,
            is_from_portin = requestData?.isFromPortIn != null && requestData.isFromPortIn == true,
            source_flow = requestData?.sourceFlow
        )
        val it = repository.postValidateCode(params)
        if (it.isSuccessful) {
            // During registration the loader stays visible for the following step
            if (!isFromRegistration()) {
                registrationLoader.postValue(false)
            }
            // Success pairs the app config from the response meta with the response data. Either
            // one is null when the body or that field is missing.
            validationCodeResult.postValue((Resource.success(Pair(it.body()?.meta?.app_config,it.body()?.data))))
        } else {
            registrationLoader.postValue(false)
            val error = it.errorBody()?.parseErrorResponse()
            // Failure posts an error built from the parsed error body and keeps its meta for the
            // observer.
            validationCodeResult.postValue(Resource.error(error.handleError(),null,error?.meta))
        }
    } catch (e: Throwable) {
        // A thrown exception only hides the loader and goes to handleErrorThrowable. Nothing is
        // posted to validationCodeResult on this path.
        registrationLoader.postValue(false)
        e.handleErrorThrowable()
    }
}

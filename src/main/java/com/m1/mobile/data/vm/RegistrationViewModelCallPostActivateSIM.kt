/*
 * Builds an ActivationRequest from the caller's values and the registration details, sends it
 * through the repository to activate the SIM, and posts the result to cisActivationResult. Success
 * carries the response data, and failure carries a handled message plus the parsed error meta.
 * This function only clears registrationLoader and never sets it to true.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.registration.ActivationRequest
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.data.model.request.PortInRequest
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.parseErrorResponse
import com.m1.mobile.utils.network.Resource

internal suspend fun RegistrationViewModel.postActivateSIMWork(
    sim: String?,
    contact: String?,
    msisdn: String?,
    activationCode: String?,
    videoID: String?,
    slug: String?,
    previousRegisteredFrom: String?,
    currentRegisteredFrom: String?,
    registrationRequest: RegistrationRequest?,
    activationToken: String?,
    passExpiryDate: String?,
    biicCall: Boolean,
    biicSMS: Boolean,
    isAddressEditable: Boolean,
    isESim: Boolean?,
    portInRequest: PortInRequest?,
    isFromPortIn: Boolean
) {
    try {
        // Arguments are positional, so their order must match ActivationRequest's constructor.
        // Each registrationRequest field is converted with toString, and a null
        // registrationRequest leaves isManuallyInputAddress null. The flags biicCall, biicSMS and
        // isAddressEditable are sent as integers, so biicCall true gives 1 and false gives 0.
        val response = repository.postActivateSIM(
            ActivationRequest(
                sim,
                contact,
                msisdn,
                activationCode,
                videoID,
                slug,
                previousRegisteredFrom,
                currentRegisteredFrom,
                registrationRequest?.cardIdParam.toString(),
                registrationRequest?.nameParam.toString(),
                registrationRequest?.dateOfBirthParam.toString(),
                registrationRequest?.streetParam.toString(),
                registrationRequest?.floorNumber.toString(),
                registrationRequest?.unitNumber.toString(),
                registrationRequest?.zipCodeParam.toString(),
                registrationRequest?.retailer_idParam.toString(),
                registrationRequest?.emailParam.toString(),
                registrationRequest?.confirmationEmailParam.toString(),
                registrationRequest?.nationalityParam.toString(),
                activationToken.toString(),
                passExpiryDate,
                registrationRequest?.isManuallyInputAddress,
                if (biicCall) 1 else 0,
                if (biicSMS) 1 else 0,
                if (isAddressEditable) 1 else 0,
                isESim,
                portInRequest?.phone_number,
                portInRequest?.donor_telco,
                portInRequest?.donor_type,
                isFromPortIn
            )
        )
        registrationLoader.postValue(false)
        if (response.isSuccessful) {
            // The posted data is null when the response has no body, but it is still posted as a
            // success.
            cisActivationResult.postValue(Resource.success(response.body()?.data))
        } else {
            // The error body can be read only once, so meta and the message both come from this
            // parse.
            val errorResponse = response.errorBody()?.parseErrorResponse()
            val meta = errorResponse?.meta
            // meta travels with the message so the error state keeps the server's error details,
            // and it is null when there is no error body to parse.
            cisActivationResult.postValue(Resource.error(errorResponse.handleError().toString(), null, meta))
        }
    } catch (ex: Throwable) {
        // Thrown failures from the request or parsing end here: the loader is cleared, the
        // exception goes to handleErrorThrowable, and nothing is posted to cisActivationResult.
        registrationLoader.postValue(false)
        ex.handleErrorThrowable()
    }
}

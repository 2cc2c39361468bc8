/*
 * Sends a re-registration request and reports its progress and outcome through the view model's
 * LiveData. It turns on registrationLoader and builds a ParamReRegistrationRequest from the saved
 * registration details plus the SIM, MSISDN and activation values. It then sends that request with
 * the optional proof image through repository.postReRegistration and posts a Resource to
 * activationResult. Every path turns registrationLoader off, including a thrown exception, which
 * goes to handleErrorThrowable and leaves activationResult unchanged.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.data.model.request.ParamReRegistrationRequest
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.parseErrorResponse
import com.m1.mobile.utils.network.Resource
import okhttp3.MultipartBody

internal suspend fun RegistrationViewModel.postReRegistrationWork(
    registrationRequest: RegistrationRequest?,
    sim: String?,
    msisdn: String?,
    previousRegisteredFrom: String?,
    currentRegisteredFrom: String?,
    activationToken: String?,
    passExpiryDate: String?,
    biicCall: Boolean,
    biicSMS: Boolean,
    isESim: Boolean?,
    proofImage: MultipartBody.Part?
) {
    try {
        registrationLoader.postValue(true)
        // Each registration field goes through toString() on a nullable value, so a null request
        // or a null field is sent as the text "null" rather than left out. The sim value fills two
        // positions, and the two BIIC flags are sent as 1 for true and 0 for false.
        val paramReRegistrationRequest = ParamReRegistrationRequest(
            registrationRequest?.cardIdParam.toString(),            //Card ID
            registrationRequest?.videoIdParam.toString(),          //Video ID
            registrationRequest?.nameParam.toString(),             //Name
            registrationRequest?.dateOfBirthParam.toString(),      //Date Of Birth
            registrationRequest?.streetParam.toString(),           //Street
            registrationRequest?.floorNumber.toString(),           //Floor Number
            registrationRequest?.unitNumber.toString(),            //Unit Number
            registrationRequest?.zipCodeParam.toString(),          //Zip Code
            registrationRequest?.retailer_idParam.toString(),      //Retailer ID
            registrationRequest?.emailParam.toString(),            //Email
            registrationRequest?.idSlugParam.toString(),           //ID Slug
            "",
            registrationRequest?.confirmationEmailParam.toString(),     // Confirm Email
            registrationRequest?.nationalityParam.toString(),            // Nationality
            sim,                              // SIM ID
            msisdn,                              // MSISDN
            sim,
            previous_registered_from = previousRegisteredFrom,
            current_registered_from = currentRegisteredFrom,
            activation_token = activationToken,
            pass_expiry_date = passExpiryDate,
            biic_call = if (biicCall) 1 else 0,
            biic_sms = if (biicSMS) 1 else 0,
            is_esim = isESim
        )

        // The proof image part is passed along exactly as given, and a null part is passed through
        // as null.
        val response = repository.postReRegistration(paramReRegistrationRequest, proofImage)
        if (response.isSuccessful) {
            // In both branches the loader is cleared before the result Resource is posted.
            registrationLoader.postValue(false)
            activationResult.postValue(
                Resource.success(response.body()?.meta)
            )
        } else {
            // meta is null when there is no error body; the message comes from the same parse,
            // as the body can be read only once.
            val meta = response.errorBody()?.run { this.parseErrorResponse() }
            registrationLoader.postValue(false)
            // On failure, handleError on the parsed error body supplies the error text, and that
            // body's inner meta is attached to the error Resource.
            activationResult.postValue(
                Resource.error(
                    meta.handleError().toString(),
                    meta = meta?.meta
                )
            )
        }
    } catch (ex: Throwable) {
        // No Resource is posted here, so activationResult gets nothing from a call that throws.
        registrationLoader.postValue(false)
        ex.handleErrorThrowable()
    }
}

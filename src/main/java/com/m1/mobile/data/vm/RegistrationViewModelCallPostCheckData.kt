/*
 * Sends the registration details and an optional address-proof file part to the repository for
 * checking, and shows registrationLoader while the call runs. A successful response body is posted
 * to registrationCheckData, while a failure posts false with the parsed error meta to
 * errorCheckData. The two outcomes therefore land in different fields.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.request.ParamRegistrationRequest
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.parseErrorResponse
import com.m1.mobile.utils.network.Resource
import okhttp3.MultipartBody

internal suspend fun RegistrationViewModel.postCheckDataWork(
    idSlug: String?,
    cardId: String?,
    videoId: String?,
    name: String?,
    dateOfBirth: String?,
    street: String?,
    floorNumber: String?,
    unitNumber: String?,
    zipCode: String?,
    retailerId: String?,
    email: String?,
    activationCode: String?,
    confirmationEmail: String?,
    nationality: String?,
    sim: String?,
    msisdn: String?,
    previousRegisteredFrom: String?,
    currentRegisteredFrom: String?,
    activationToken: String?,
    passExpiryDate: String?,
    isManuallyInputAddress: Boolean?,
    isESim: Boolean?,
    donorNumber: String?,
    donorTelco: String?,
    donorType: String?,
    isFromPortIn: Boolean?,
    sourceFlow: String?,
    addressProof: MultipartBody.Part?
) {
    try {
        registrationLoader.postValue(true)
        // The first sixteen arguments are positional and must follow ParamRegistrationRequest's
        // constructor order, while the rest are named. idSlug is converted with toString.
        val param = ParamRegistrationRequest(
            cardId,
            videoId,
            name,
            dateOfBirth,
            street,
            floorNumber,
            unitNumber,
            zipCode,
            retailerId,
            email,
            idSlug.toString(),
            activationCode,
            confirmationEmail,
            nationality,
            sim,
            msisdn,
            previous_registered_from = previousRegisteredFrom,
            current_registered_from = currentRegisteredFrom,
            activation_token = activationToken,
            pass_expiry_date = passExpiryDate,
            is_manually_input_address = isManuallyInputAddress,
            is_esim = isESim,
            donor_number = donorNumber,
            donor_telco = donorTelco,
            donor_type = donorType,
            is_from_portin = isFromPortIn,
            source_flow = sourceFlow
        )
        val response = repository.postCheckData(param, addressProof)
        registrationLoader.postValue(false)
        if (response.isSuccessful) {
            // The whole body is posted, not just its data field as in the activation call.
            registrationCheckData.postValue(Resource.success(response.body()))
        } else {
            val errorResponse = response.errorBody()?.parseErrorResponse()
            val meta = errorResponse?.meta
            // No error message is built here: the Pair's false marks the failed check, and meta is
            // null when there is no parsable error body.
            errorCheckData.postValue(Pair(false, meta))
        }
    } catch (ex: Throwable) {
        registrationLoader.postValue(false)
        // Thrown failures post nothing to registrationCheckData or errorCheckData, and they only
        // clear the loader.
        ex.handleErrorThrowable()
    }
}

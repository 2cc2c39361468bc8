/*
 * Looks up the account's contact id from card, birth date, zip code and SIM details, then posts it
 * to registrationContactID. The loader is turned on only when isFromRegistration() is false, but
 * it is turned off once the response arrives or an exception is thrown. A 404 code in the error
 * body's meta sets retrieveNotFound instead of posting an error Resource.
 */
package com.m1.mobile.data.vm

import com.google.gson.Gson
import com.m1.mobile.data.model.error.ErrorResponse
import com.m1.mobile.data.model.request.RetrieveAccountNumberRequest
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.parseErrorResponse
import com.m1.mobile.utils.network.Resource

internal suspend fun RegistrationViewModel.postRetrieveAccountNumberWork(
    card_id: String?,
    date_of_birth: String?,
    zip_code: String?,
    sim: String?,
    msisdn: String?,
    activationCode: String?,
    previousRegisteredFrom: String?,
    currentRegisteredFrom: String?,
    activationToken: String?,
    passExpiryDate: String?,
    isESim: Boolean?
) {
    try {
        if (!isFromRegistration()) {
            registrationLoader.postValue(true)
        }
        val requestData = RetrieveAccountNumberRequest(
            card_id,
            date_of_birth,
            zip_code,
            sim,
            msisdn,
            activationCode,
            previousRegisteredFrom,
            currentRegisteredFrom,
            activation_token = activationToken,
            pass_expiry_date = passExpiryDate,
            is_esim = isESim
        )
        val response = repository.postRetrieveAccountNumber(requestData)
        registrationLoader.postValue(false)
        if (response.isSuccessful) {
            val contactId = response.body()?.data?.contact_type2_id
            registrationContactID.postValue(Resource.success(contactId))
        } else {
            // Gson reads a peek of the error body's source, which leaves the bytes unconsumed, so
            // parseErrorResponse below can still read the same body.
            val errorJson: ErrorResponse = Gson().fromJson(
                response.errorBody()?.source()?.peek()?.inputStream()?.reader(),
                ErrorResponse::class.java
            )
            val meta = response.errorBody()?.run { this.parseErrorResponse() }
            // For a 404, the method returns early, so registrationContactID gets no update on that
            // path.
            if (errorJson.meta?.code == 404) {
                retrieveNotFound.postValue(true)
                return
            }
            registrationContactID.postValue(
                Resource.error(
                    errorJson.meta?.message.toString(),
                    meta = meta?.meta
                )
            )
        }
    } catch (ex: Throwable) {
        registrationLoader.postValue(false)
        ex.handleErrorThrowable()
    }
}

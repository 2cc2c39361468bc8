/*
 * Looks up addresses for a postal code for RegistrationViewModel and posts either the body's data
 * or a parsed API error to addressResponse, with registrationLoader showing progress around the
 * call.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.parseErrorResponse
import com.m1.mobile.utils.network.Resource

internal suspend fun RegistrationViewModel.getAddressListWork(postalCode: String) {
    try {
        registrationLoader.postValue(true)
        val response = repository.getAddressList(postalCode)
        registrationLoader.postValue(false)
        if (response.isSuccessful) {
            addressResponse.postValue(Resource.success(response.body()?.data))
        } else {
            // The error body is parsed once so that the message and its meta both reach the
            // observer; a missing error body leaves apiError null.
            val apiError = response.errorBody()?.let { it.parseErrorResponse() }
            addressResponse.postValue(Resource.error(apiError.handleError(), meta = apiError?.meta))
        }
    } catch (e: Throwable) {
        // A throw from the repository call skips the earlier reset, so the loader is cleared here.
        registrationLoader.postValue(false)
        e.handleErrorThrowable()
    }
}

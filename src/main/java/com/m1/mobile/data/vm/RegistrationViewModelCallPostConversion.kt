/*
 * Runs the conversion call through the repository and sets registrationLoader to true before it
 * and to false after it. A successful response posts the body's meta as a success Resource. An
 * HTTP error posts a message and meta taken from the parsed error body.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.request.ParamRegistrationRequest
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.parseErrorResponse
import com.m1.mobile.utils.network.Resource

/**
 * Sends the conversion request and publishes the result to [RegistrationViewModel.conversionResult].
 */
internal suspend fun RegistrationViewModel.postConversionWork(param: ParamRegistrationRequest) {
    try {
        registrationLoader.postValue(true)
        val response = repository.postConversion(param)
        // The loader is cleared before the response is checked, so it turns off for both success
        // and HTTP error.
        registrationLoader.postValue(false)
        if (response.isSuccessful) {
            val result = response.body()?.meta
            conversionResult.postValue(Resource.success(result))
        } else {
            val errorResponse = response.errorBody()?.parseErrorResponse()
            val msg = errorResponse.handleError()
            conversionResult.postValue(Resource.error(msg, meta = errorResponse?.meta))
        }
    } catch (throwable: Throwable) {
        // A thrown exception posts nothing to conversionResult; the throwable goes to
        // handleErrorThrowable.
        registrationLoader.postValue(false)
        throwable.handleErrorThrowable()
    }
}

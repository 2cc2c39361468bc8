package com.m1.mobile.data.vm

import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

/**
 * Takes no input, so each call refetches and posts a fresh result; exceptions only clear the
 * loader and go to the shared handler.
 */
private suspend fun RegistrationViewModel.fetchKYCMethod() {
    try {
        registrationLoader.postValue(true)
        val response = repository.getKYCMethod()
        registrationLoader.postValue(false)
        if (response.isSuccessful) {
            kycMethodObject.postValue(Resource.success(data = response.body()?.data))
        } else {
            kycMethodObject.postValue(Resource.error(handleError(response.errorBody()).toString()))
        }
    } catch (t: Throwable) {
        registrationLoader.postValue(false)
        handleErrorThrowable(t)
    }
}

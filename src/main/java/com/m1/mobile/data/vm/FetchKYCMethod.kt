/*
 * Requests the KYC method with no parameters and posts the body's getData() result, or an error
 * string, to kycMethodObject while registrationLoader shows progress.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

internal suspend fun RegistrationViewModel.getKYCMethodWork() {
    try {
        registrationLoader.postValue(true)
        val response = repository.getKYCMethod()
        registrationLoader.postValue(false)
        if (response.isSuccessful) {
            kycMethodObject.postValue(Resource.success(data = response.body()?.getData()))
        } else {
            kycMethodObject.postValue(Resource.error(response.errorBody().handleError().toString()))
        }
    } catch (t: Throwable) {
        // Thrown failures never reach kycMethodObject; only the loader is reset.
        registrationLoader.postValue(false)
        t.handleErrorThrowable()
    }
}

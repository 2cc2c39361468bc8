/*
 * Forwards the eSIM calls to ApiHelper, each returning ApiHelper's result unchanged. The
 * repository holds no state, so whatever order the OTP request, OTP check and switch steps need is
 * up to the caller.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper
import com.m1.mobile.data.model.esim.ESimConfirmationRequest
import com.m1.mobile.data.model.esim.ESimOTPRequest
import com.m1.mobile.data.model.esim.ESimVerifyOTPRequest

class ESimRepository constructor(private val apiHelper: ApiHelper) {

    suspend fun postRequestOTPESim(otpRequest: ESimOTPRequest) = apiHelper.postRequestOTPESim(otpRequest)

    suspend fun postVerifyOTPESim(otpVerify: ESimVerifyOTPRequest) = apiHelper.postVerifyOTPESim(otpVerify)

    suspend fun postSwitchESim(esimConfirmation: ESimConfirmationRequest) = apiHelper.postSwitchESim(esimConfirmation)

    /**
     * Takes no arguments, so which request is returned is decided entirely by ApiHelper.
     */
    suspend fun getLatestRequestEsim() = apiHelper.getLatestRequestEsim()

}

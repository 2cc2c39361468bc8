/*
 * Forwards the login calls to ApiHelper unchanged. The OTP check takes the same msisdn, source and
 * sourceFlow as the login call, so callers keep them between the two steps.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper
import com.m1.mobile.data.model.request.VerifyOTPActivationCode

class LoginRepository constructor(private val apiHelper: ApiHelper) {

    suspend fun postLogin(msisdn: String, source: String, sourceFlow: String?) =
        apiHelper.postLogin(msisdn, source, sourceFlow)

    /**
     * A null msisdn is forwarded as null, with no check here.
     */
    suspend fun postRefreshToken(msisdn: String?) = apiHelper.postRefreshToken(msisdn)

    /**
     * Five parameters, four of them non-null Strings. Passing them in the wrong order compiles, so
     * match the names carefully.
     */
    suspend fun postVerifyOTP(msisdn: String, otp: String, fcmToken: String, source: String, sourceFlow: String?) =
            apiHelper.postVerifyOTP(msisdn, otp, fcmToken, source, sourceFlow)

    suspend fun postVideoIDToken() = apiHelper.postVideoIDToken()

    suspend fun postVerifyOTPActivationCode(request: VerifyOTPActivationCode) = apiHelper.postVerifyOTPActivationCode(request)

}

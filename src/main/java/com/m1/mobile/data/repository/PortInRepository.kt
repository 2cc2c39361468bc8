/*
 * Forwards port-in donor lookup, creation, OTP generation and verification to ApiHelper without
 * holding state between the steps.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper

class PortInRepository constructor(private val apiHelper: ApiHelper) {

    suspend fun getDonorList() = apiHelper.getDonorList()

    /**
     * Takes the same three Strings as postGenerateOTPPortIn, in the same order.
     */
    suspend fun postCreatePortIn(phoneNumber: String, donorTelco: String, donorType: String) =
            apiHelper.postCreatePortIn(phoneNumber, donorTelco, donorType)

    suspend fun postGenerateOTPPortIn(phoneNumber: String, donorTelco: String, donorType: String) =
            apiHelper.postGenerateOTPPortIn(phoneNumber, donorTelco, donorType)

    /**
     * Only the OTP is sent, so ApiHelper alone decides which pending port-in it belongs to.
     */
    suspend fun postVerifyOTPPortIn(otpNumber: String)= apiHelper.postVerifyOTPPortIn(otpNumber)

    suspend fun getLatestPortin() = apiHelper.getLatestPortin()
}

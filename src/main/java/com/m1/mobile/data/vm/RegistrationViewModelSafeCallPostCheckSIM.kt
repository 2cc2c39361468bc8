/*
 * Checks a SIM number against an optional chosen MSISDN and a device id. It posts the data to
 * checkSIMResult as a success only when the server flags it valid. An invalid result becomes an
 * error whose message prefers the server's valid_message over the errorSIMInvalid string. HTTP
 * failures post the handled error body.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.R
import com.m1.mobile.data.model.registration.AvailableMsisdnObject
import com.m1.mobile.utils.ext.getString
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

internal suspend fun RegistrationViewModel.safeCallPostCheckSIMWork(
    sim: String,
    msisdn: AvailableMsisdnObject?,
    deviceId: String?,
    isESim: Boolean,
) {
    try {
        registrationLoader.postValue(true)
        // A null msisdn object or deviceId is sent as the text "null", since toString on a null
        // receiver returns that text.
        val response = repository.postCheckSim(sim, msisdn?.msisdn.toString(), deviceId.toString(), isESim = isESim)

        registrationLoader.postValue(false)

        if (response.isSuccessful) {
            if (response.body()?.data?.valid == true) {
                checkSIMResult.postValue(
                    Resource.success(response.body()?.data)
                )
            } else {
                var message = getString(R.string.errorSIMInvalid)
                // isNullOrEmpty is also true when the body or data is null, so the fallback string
                // covers a missing message as well as a blank one.
                if (!response.body()?.data?.valid_message.isNullOrEmpty()) {
                    message = response.body()?.data?.valid_message.toString()
                }

                checkSIMResult.postValue(
                    Resource.error(
                        msg = message
                    )
                )
            }

        } else {
            checkSIMResult.postValue(
                Resource.error(
                    msg = "${response.errorBody().handleError()}"
                )
            )
        }
    } catch (throwable: Throwable) {
        registrationLoader.postValue(false)
        throwable.handleErrorThrowable()
    }
}

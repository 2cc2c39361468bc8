package com.m1.mobile.data.vm

import com.m1.mobile.R
import com.m1.mobile.data.model.registration.AvailableMsisdnObject
import com.m1.mobile.utils.ext.getString
import com.m1.mobile.utils.network.Resource

/**
 * Validates the SIM and MSISDN input before sending the SIM check request.
 * An empty SIM is only accepted for eSIM registrations.
 */
internal suspend fun RegistrationViewModel.postCheckSIMWork(
    sim: String,
    isESim: Boolean,
    msisdn: AvailableMsisdnObject?,
    deviceId: String?
) {
    // SIM is checked before MSISDN, so a non-eSIM request with both missing reports only the empty
    // SIM error.
    if (sim.isEmpty() && !isESim) {
        checkSIMResult.postValue(Resource.error(getString(R.string.errorSIMEmpty)))
    } else {
        if (msisdn == null) {
            checkSIMResult.postValue(Resource.error(getString(R.string.errorMSISDNEmpty)))
        } else {
            // An eSIM may reach this call with an empty SIM string.
            safeCallPostCheckSIM(sim, msisdn, deviceId, isESim)
        }
    }
}

/*
 * Forwards the 5G readiness checks to ApiHelper: device by brand and model, the SIM, and a
 * combined summary.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper

class Checker5GRepository constructor(private val apiHelper: ApiHelper) {

    suspend fun getCheckDevice(brand: String, model: String) = apiHelper.getCheckDevice(brand, model)

    suspend fun getCheckSIM() = apiHelper.getCheckSIM()

    /**
     * The three flags go out as the Ints given, so any Boolean-to-Int conversion is the caller's
     * job.
     */
    suspend fun getCheckSummary(is5GDevice: Int, is5GSIM: Int, has5GPlan: Int) =
        apiHelper.getCheckSummary(is5GDevice, is5GSIM, has5GPlan)

}

/*
 * Fetches a billing session from ApiHelper and returns it unchanged.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper

class PortalRepository constructor(private val apiHelper: ApiHelper) {

    suspend fun getBillingSession() = apiHelper.getBillingSession()
}

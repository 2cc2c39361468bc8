/*
 * Forwards a paged booth search with coordinates to ApiHelper, passing every argument on as the
 * String it was given.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper

class BoothLocatorRepository constructor(private val apiHelper: ApiHelper) {

    suspend fun getBoothLocatorList(page: String, search: String, lon: String, lat: String) = apiHelper.getBoothLocatorList(page, search, lon, lat)
}

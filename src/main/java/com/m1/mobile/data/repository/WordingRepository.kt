/*
 * Forwards a single no-argument suspend call to ApiHelper and returns its result.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper

class WordingRepository(private val apiHelper: ApiHelper) {

    suspend fun getM1Wording() =
            apiHelper.getM1Wording()
}

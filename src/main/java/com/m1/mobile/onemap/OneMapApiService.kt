/*
 * Retrofit interface for the OneMap API: a POST that sends a request body to get an authorization
 * token, and a GET address search driven by query parameters. Both are suspend functions that
 * return the raw Response, so callers check success and status themselves.
 */
package com.m1.mobile.onemap

import com.m1.mobile.data.model.onemap.OneMapAuthorizeResponse
import com.m1.mobile.data.model.onemap.OneMapRequest
import com.m1.mobile.data.model.onemap.OneMapResultResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OneMapApiService {

    @POST("privateapi/auth/post/getToken")
    suspend fun postGetTokenOneMap(@Body oneMapRequest: OneMapRequest): Response<OneMapAuthorizeResponse>

    @GET("commonapi/search")
    suspend fun getAddressLookup(
        @Query("searchVal") searchVal: String,
        @Query("returnGeom") returnGeom: String,
        @Query("getAddrDetails") getAddrDetails: String,
    ): Response<OneMapResultResponse>

}

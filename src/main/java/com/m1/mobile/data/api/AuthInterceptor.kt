/*
 * Adds the bearer token to each backend request, reading storage again on every request so that a
 * newly saved login takes over at once.
 */
package com.m1.mobile.data.api

import com.m1.mobile.storage.M1Storage
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends each backend request with a bearer token: the stored login's api_token, else the guest
 * token from api/token; with neither, the request goes without one.
 */
class AuthInterceptor(private val m1Storage: M1Storage) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Empty tokens count as missing, so an empty api_token falls back to the guest token.
        val token = m1Storage.getLoginResponse()?.api_token?.takeIf { it.isNotEmpty() }
            ?: m1Storage.getTokenResponse()?.takeIf { it.isNotEmpty() }
        val request = chain.request().newBuilder()
        if (token != null) request.header("Authorization", "Bearer $token")
        return chain.proceed(request.build())
    }
}

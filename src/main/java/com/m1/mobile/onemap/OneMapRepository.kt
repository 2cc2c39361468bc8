package com.m1.mobile.onemap

/**
 * OneMap's address service for OneMapViewModel, on its own Retrofit (R.string.onemap_base_url).
 */
class OneMapRepository(private val oneMapApiService: OneMapApiService)

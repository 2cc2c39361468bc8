/*
 * Koin modules that wire the app's singletons. M1Storage feeds the auth interceptor, the
 * interceptor goes into the shared OkHttpClient, and that client backs the unqualified backend
 * Retrofit. ApiService is built from that Retrofit, ApiHelper from ApiService, and the
 * repositories take ApiHelper. OneMap gets its own qualified Retrofit on a plain client, so its
 * requests never carry the backend token.
 */
package com.m1.mobile.di

import com.m1.mobile.R
import com.m1.mobile.data.api.ApiHelper
import com.m1.mobile.data.api.ApiHelperImpl
import com.m1.mobile.data.api.ApiService
import com.m1.mobile.data.api.AuthInterceptor
import com.m1.mobile.data.repository.BIICRepository
import com.m1.mobile.data.repository.BoothLocatorRepository
import com.m1.mobile.data.repository.Checker5GRepository
import com.m1.mobile.data.repository.ESimRepository
import com.m1.mobile.data.repository.GeneralRepository
import com.m1.mobile.data.repository.HomeRepository
import com.m1.mobile.data.repository.InvoiceHistoryRepository
import com.m1.mobile.data.repository.LoginRepository
import com.m1.mobile.data.repository.NotificationRepository
import com.m1.mobile.data.repository.PDPARepository
import com.m1.mobile.data.repository.PackageRepository
import com.m1.mobile.data.repository.PaymentStripeRepository
import com.m1.mobile.data.repository.PortInRepository
import com.m1.mobile.data.repository.PortalRepository
import com.m1.mobile.data.repository.PromotionRepository
import com.m1.mobile.data.repository.RegistrationRepository
import com.m1.mobile.data.repository.SingpassRepository
import com.m1.mobile.data.repository.WordingRepository
import com.m1.mobile.onemap.OneMapApiService
import com.m1.mobile.onemap.OneMapRepository
import com.m1.mobile.storage.M1Storage
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Both Retrofit instances bind the same type, so this qualifier is what lets each get() pick the
 * right one.
 */
private val ONE_MAP = named("oneMap")

/**
 * Storage and network: the backend's Retrofit on the base URL setting (R.string.base_url), with
 * the bearer-token interceptor, and a second Retrofit for OneMap (R.string.onemap_base_url).
 */
val m1AppModule = module {
    single { M1Storage() }
    // The interceptor takes the M1Storage single above, so it reads the same stored login and
    // token that the screens save.
    single { OkHttpClient.Builder().addInterceptor(AuthInterceptor(get())).build() }
    single { retrofit(get(), androidContext().getString(R.string.base_url)) }
    single { get<Retrofit>().create(ApiService::class.java) }
    single<ApiHelper> { ApiHelperImpl(get()) }
    // A fresh OkHttpClient without the interceptor, so requests to OneMap go out without the
    // backend's Authorization header.
    single(ONE_MAP) { retrofit(OkHttpClient(), androidContext().getString(R.string.onemap_base_url)) }
    // This get must name the qualifier; a plain get<Retrofit>() returns the backend Retrofit, and
    // the service would point at the backend's base URL.
    single { get<Retrofit>(ONE_MAP).create(OneMapApiService::class.java) }
}

/** The repositories the view models take, each over ApiHelper (OneMap's over its own service). */
val repoModule = module {
    single { LoginRepository(get()) }
    single { NotificationRepository(get()) }
    single { PromotionRepository(get()) }
    single { BoothLocatorRepository(get()) }
    single { PackageRepository(get()) }
    single { PaymentStripeRepository(get()) }
    single { GeneralRepository(get()) }
    single { HomeRepository(get()) }
    single { PDPARepository(get()) }
    single { PortInRepository(get()) }
    single { RegistrationRepository(get()) }
    single { WordingRepository(get()) }
    single { InvoiceHistoryRepository(get()) }
    single { PortalRepository(get()) }
    single { SingpassRepository(get()) }
    single { BIICRepository(get()) }
    single { ESimRepository(get()) }
    single { Checker5GRepository(get()) }
    single { OneMapRepository(get()) }
}

/**
 * Shared builder in which Gson converts request and response bodies. Retrofit requires the base
 * URL to end in "/", or build() throws.
 */
private fun retrofit(client: OkHttpClient, baseUrl: String): Retrofit = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(client)
    .addConverterFactory(GsonConverterFactory.create())
    .build()

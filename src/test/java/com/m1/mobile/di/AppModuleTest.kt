package com.m1.mobile.di

import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.data.api.ApiHelper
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
import com.m1.mobile.onemap.OneMapRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class AppModuleTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun graphBuildsEveryRepositoryTheViewModelsTakeOnTheBaseUrlSetting() {
        val koin = GlobalContext.getOrNull() ?: startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(m1AppModule, repoModule)
        }.koin
        listOf(
            LoginRepository::class, NotificationRepository::class, PromotionRepository::class,
            BoothLocatorRepository::class, PackageRepository::class, PaymentStripeRepository::class,
            GeneralRepository::class, HomeRepository::class, PDPARepository::class, PortInRepository::class,
            RegistrationRepository::class, WordingRepository::class, InvoiceHistoryRepository::class,
            PortalRepository::class, SingpassRepository::class, BIICRepository::class, ESimRepository::class,
            Checker5GRepository::class, OneMapRepository::class, ApiHelper::class
        ).forEach { koin.get<Any>(it) }
        assertEquals("http://127.0.0.1:8480/", koin.get<Retrofit>().baseUrl().toString())
    }
}

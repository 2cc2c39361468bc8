package com.m1.mobile.data.repository

import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.data.model.login.LoginObject
import com.m1.mobile.di.m1AppModule
import com.m1.mobile.di.repoModule
import com.m1.mobile.storage.M1Storage
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** A repository call through the app's graph against a recorded backend answer. */
@RunWith(RobolectricTestRunner::class)
class HomeRepositoryTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        Hawk.init(ApplicationProvider.getApplicationContext()).build()
        server.start()
        GlobalContext.getOrNull() ?: startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(m1AppModule, repoModule)
        }
        // The graph as the app builds it, with the backend's Retrofit moved to this server.
        loadKoinModules(module {
            single {
                Retrofit.Builder().baseUrl(server.url("/")).client(get())
                    .addConverterFactory(GsonConverterFactory.create()).build()
            }
        })
    }

    @After
    fun tearDown() {
        server.close()
        stopKoin()
    }

    @Test
    fun homeDetailsAreAskedWithTheLoginTokenAndReadWithTheServerKeys() = runBlocking {
        M1Storage().saveLoginResponse(LoginObject(1, "6591234567", null, true, null, "user-1", "SN1", "C1"))
        server.enqueue(MockResponse(code = 200, body = HOME_ANSWER))

        val response = GlobalContext.get().get<HomeRepository>().getHomeDetails(true, null)

        val request = server.takeRequest()
        assertEquals("/api/home?from_detail=true", request.target)
        assertEquals("Bearer user-1", request.headers["Authorization"])
        val bundle = response.body()!!.data!!.bundle_usage_list.single()
        assertEquals("Active", response.body()!!.data!!.sn_status)
        assertEquals(1040, bundle.bundle_id)
        val usage = bundle.usages!!.single()
        assertEquals(listOf("LOCAL DATA", "GB", "1.5", "20"),
            listOf(usage.description, usage.unit, usage.usedValue, usage.assignedValue))
        assertFalse(bundle.is_multimonth!!)
    }

    private companion object {
        const val HOME_ANSWER = """{"meta":{"code":200,"message":"OK"},"data":{"msisdn":"6591234567",
            "name":"Alex","promotions_static":[],"sn_status":"Active","customer_type":"prepaid",
            "bundle_usage_list":[{"bundle_assign_id":"BA-1","package":"Plan 20GB","bundle_id":1040,
            "is_multimonth":false,"usages":[{"BundleUsageId":"U1","AssignedValue":"20","UsedValue":"1.5",
            "Unit":"GB","RatingUnit":"KB","Description":"LOCAL DATA"}]}]}}"""
    }
}

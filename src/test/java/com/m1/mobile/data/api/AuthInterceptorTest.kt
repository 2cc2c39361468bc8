/*
 * Builds the app's OkHttpClient from the Koin graph and sends real requests to a local
 * MockWebServer. After each change to the token in M1Storage, it reads back the Authorization
 * header the server received.
 */
package com.m1.mobile.data.api

import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.di.m1AppModule
import com.m1.mobile.storage.M1Storage
import com.orhanobut.hawk.Hawk
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The bearer token the app's OkHttp client (m1AppModule) puts on each backend request. */
@RunWith(RobolectricTestRunner::class)
class AuthInterceptorTest {

    private val server = MockWebServer()
    private val storage = M1Storage()
    private lateinit var client: OkHttpClient

    @Before
    fun setUp() {
        Hawk.init(ApplicationProvider.getApplicationContext()).build()
        // The graph the app starts (M1Application), else the module that holds the client.
        GlobalContext.getOrNull() ?: startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(m1AppModule)
        }
        // The client is looked up by type from whichever Koin graph is running.
        client = GlobalContext.get().get()
        server.start()
    }

    @After
    fun tearDown() {
        server.close()
        // Stopping Koin after each test lets the next setUp start a fresh graph with this module.
        stopKoin()
    }

    /**
     * One queued 200 answer lets the synchronous call complete. takeRequest then returns the
     * recorded request, whose Authorization header is null when none was sent.
     */
    private fun authorizationSent(): String? {
        server.enqueue(MockResponse(code = 200))
        client.newCall(Request(server.url("/api/home"))).execute().close()
        return server.takeRequest().headers["Authorization"]
    }

    // (the login token: every job test's backend checks it)
    @Test
    fun withoutALoginTheGuestTokenGoesAndWithNeitherNone() {
        // A saved token guest-1 gives Bearer guest-1. After removal no header is added at all, not
        // even an empty one.
        storage.saveTokenResponse("guest-1")
        assertEquals("Bearer guest-1", authorizationSent())
        storage.removeTokenResponse()
        assertNull(authorizationSent())
    }
}

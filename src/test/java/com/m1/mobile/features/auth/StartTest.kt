/*
 * Checks the launch path through SplashAct and the first screen. Settings that ask for an update
 * stop the app at the prompt, failing settings still lead to LoginAct with their message shown,
 * server wording without a login text keeps the bundled text, and the login screen rejects an
 * empty number. Each test edits server.backend.state before building the activity, so the splash
 * reads the changed answers.
 */
package com.m1.mobile.features.auth

import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.features.auth.login.LoginAct
import com.m1.mobile.features.auth.splash.SplashAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.dialogShowing
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import m1backend.PORT
import m1backend.obj
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val server = BackendRule()

    /**
     * A getter, so the application context is fetched on every use instead of being held in a
     * field.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun settingsAskingForAnUpdateShowTheUpdatePromptAndGoNoFurther() {
        // With need_update_app set, the prompt must show the backend's update_message and no
        // screen may be started after it.
        server.backend.state.obj("app_config").addProperty("need_update_app", true)
        Robolectric.buildActivity(SplashAct::class.java).setup()
        assertNotNull(dialogShowing(server.backend.state.get("update_message").asString))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun settingsThatFailShowTheirMessageAndTheAppGoesOn() {
        // the backend as it is, but its general settings answer a server error
        val backend = server.backend.apply { stop() }
        val failing = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse =
                    if (request.url.encodedPath.endsWith("api/general"))
                        MockResponse.Builder().code(500).body("""{"meta":{"code":500,"message":"Settings are down."}}""").build()
                    else backend.dispatch(request)
            }
            start(InetAddress.getByName("127.0.0.1"), PORT)
        }
        // use closes the mock server when the block ends, even when an assertion throws.
        failing.use {
            Robolectric.buildActivity(SplashAct::class.java).setup()
            // SplashAct takes a non-empty message other than update-version or back-to-home as
            // settings done, and with no stored login it opens LoginAct.
            follow(LoginAct::class.java)
            assertEquals("Settings are down.", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun wordingWithoutALoginTextKeepsTheAppsOwnText() {
        // Removing content_middle must leave the app's own string in place rather than a blank.
        server.backend.state.obj("wording").obj("wording_login").remove("content_middle")
        Robolectric.buildActivity(SplashAct::class.java).setup()
        assertTrue(follow(LoginAct::class.java).texts().contains("We will send a one-time password to this number."))
    }

    @Test
    fun emptyPhoneNumberGetsTheAppsOwnMessage() {
        // LoginAct is built directly, without the splash, for a check that needs no wording.
        val login = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.btnSendOTP).tap()
        settle()
        assertEquals(login.getString(R.string.errorNumberEmpty), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rootedDeviceClosesTheScreen() {
        // Installing a package under this name is enough for the splash to be finishing right
        // after setup.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "eu.chainfire.supersu" })
        val splash = Robolectric.buildActivity(SplashAct::class.java).setup().get()
        assertTrue(splash.isFinishing)
    }
}

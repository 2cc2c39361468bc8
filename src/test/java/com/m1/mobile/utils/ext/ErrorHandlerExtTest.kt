/*
 * Checks handleError on backend error bodies under Robolectric. A 401 body gives an empty text,
 * removes the saved login and starts the login screen. A body carrying meta.message gives that
 * message, and a body that is not such JSON gives the app's generic error string.
 */
package com.m1.mobile.utils.ext

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.data.model.login.LoginObject
import com.m1.mobile.features.auth.login.LoginAct
import com.m1.mobile.storage.M1Storage
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** How the view models turn a backend error body into the text they post (ErrorHandlerExt). */
@RunWith(RobolectricTestRunner::class)
class ErrorHandlerExtTest {

    /**
     * This is the application Robolectric hands the code under test, so the activities it starts
     * can be read through shadowOf(app).
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun unauthenticatedClearsTheLoginAndOpensLogin() {
        val storage = M1Storage()
        storage.saveLoginResponse(LoginObject(1, "6591234567", null, true, null, "user-1", "SN1", "C1"))

        // For a 401, the sign-out happens as a side effect, and the returned text is empty.
        val text = """{"meta":{"code":401,"message":"Unauthenticated."}}""".toResponseBody().handleError()

        assertEquals("", text)
        assertNull(storage.getLoginResponse())
        // The started activity is taken off the queue. If nothing was started, reading its
        // component throws and the test fails.
        assertEquals(LoginAct::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun errorBodyGivesItsMessageAndAnUnreadableOneTheGenericText() {
        assertEquals("Invalid OTP", """{"meta":{"code":422,"message":"Invalid OTP"}}""".toResponseBody().handleError())
        // An HTML body has no meta.message to read, so the generic string from resources is
        // expected.
        assertEquals(app.getString(R.string.errorOther), "<html>502</html>".toResponseBody().handleError())
    }
}

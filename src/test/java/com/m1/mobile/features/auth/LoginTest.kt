/*
 * Runs the login flow from SplashAct through LoginAct to OTPAct against BackendRule's backend,
 * reading the codes it sent from backend.sms. It checks what a successful login leaves in
 * M1Storage and on the backend, what a wrong code shows, and that logging out clears storage and
 * returns to login. A local entry such as 8123 4567 ends up as 6581234567 everywhere.
 */
package com.m1.mobile.features.auth

import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.fcm.MyFirebaseMessagingService
import com.m1.mobile.features.auth.login.LoginAct
import com.m1.mobile.features.auth.otp.OTPAct
import com.m1.mobile.features.auth.splash.SplashAct
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import m1backend.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val server = BackendRule()

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** From the start to the OTP screen for [number]. */
    private fun otpScreenFor(number: String): OTPAct {
        // The splash screen decides where to go, and follow builds the login screen it started.
        Robolectric.buildActivity(SplashAct::class.java).setup()
        val login = follow(LoginAct::class.java)
        login.findViewById<EditText>(R.id.etPhoneNumber).setText(number)
        login.findViewById<android.view.View>(R.id.btnSendOTP).tap()
        return follow(OTPAct::class.java)
    }

    private fun OTPAct.enter(otp: String) {
        // Moves the main looper on by one second before the code is typed into the field.
        shadowOf(mainLooper).idleFor(java.time.Duration.ofSeconds(1))
        findViewById<EditText>(R.id.otpView).setText(otp)
        // Waits for either outcome: a started screen on success, or the error sheet on failure.
        settle { shadowOf(app).peekNextStartedActivity() != null || supportFragmentManager.findFragmentByTag("ErrorBottomSheetDialog") != null }
    }

    @Test
    fun logInWithOtpAndResendReachesDashboardWithThePushToken() {
        // The push token is issued before login starts. The final assertion expects it on the
        // backend's subscriber for this number.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("push-token-1")
        val otp = otpScreenFor("8123 4567")
        // The OTP screen shows the normalised number, including its country prefix.
        assertTrue(otp.texts().any { it.endsWith("6581234567") })
        val first = server.backend.sms["6581234567"]

        otp.findViewById<android.view.View>(R.id.btnResendOTP).tap()
        // The resend must both produce a new code and show the sent toast before the test goes on.
        settle { server.backend.sms["6581234567"] != first && ShadowToast.getLatestToast() != null }
        assertEquals(otp.getString(R.string.labelOTPCodeSent), ShadowToast.getTextOfLatestToast())

        // Only the latest code is entered.
        otp.enter(server.backend.sms["6581234567"]!!)
        follow(DashboardAct::class.java)
        val stored = M1Storage().getLoginResponse()!!
        // The stored api_token must be one the backend issued for this number.
        assertEquals("6581234567", server.backend.tokens[stored.api_token])
        assertEquals(listOf("6581234567"), M1Storage().getUserNumbers()!!.map { it.phoneNumber })
        assertEquals("push-token-1", server.backend.subscriber("6581234567")!!.str("fcm_token"))
    }

    @Test
    fun wrongOtpGetsItsErrorAndStaysOnTheScreen() {
        val otp = otpScreenFor("81234567")
        val right = server.backend.sms["6581234567"]!!
        // Chooses a code different from the real one, whichever four digits that is.
        otp.enter(if (right == "0000") "1111" else "0000")
        val error = otp.supportFragmentManager.findFragmentByTag("ErrorBottomSheetDialog") as DialogFragment
        assertTrue(error.dialog!!.texts().contains("The OTP is invalid."))
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(M1Storage().getLoginResponse())
        // After a rejected code the field is emptied, no screen is started and no login is stored.
        assertEquals("", otp.findViewById<EditText>(R.id.otpView).text.toString())
    }

    @Test
    fun logOutFromTheAccountTabClearsStorageAndReturnsToLogin() {
        server.logIn("6581234567")
        val dashboard = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        dashboard.binding.navigation.selectedItemId = R.id.accountFragment
        // Idling commits the tab's fragment, so it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val account = dashboard.supportFragmentManager.findFragmentByTag("account")!!
        // Logout asks for confirmation, and the dialog's positive button carries it out.
        account.requireView().findViewById<android.view.View>(R.id.btnLogout).tap()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(M1Storage().getLoginResponse())
        assertNull(M1Storage().getUserNumbers())
        // Drains every started activity and keeps the last one, which must be LoginAct. last()
        // throws when none was started.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals(LoginAct::class.java.name, started.component?.className)
    }
}

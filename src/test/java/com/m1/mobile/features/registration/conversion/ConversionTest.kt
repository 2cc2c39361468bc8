/*
 * Drives the account-conversion screens under Robolectric against the backend that BackendRule
 * serves, and checks both what the screens show and what the backend recorded. Robolectric starts
 * no activity by itself, so each test taps a screen, takes the intent it started from the shadow
 * application and builds the next activity from that intent. convertAs covers the shared tail from
 * the Singpass sign-in to the success screen. answerOtp handles an OTP screen that was opened for
 * a result and hands its result back to the caller by hand. Assertions read the backend's stored
 * state and the SMS codes it sent.
 */
package com.m1.mobile.features.registration.conversion

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.features.auth.otp.OTPAct
import com.m1.mobile.features.cip.signInWithSingpass
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.registration.Aflow.RegistrationFormAct
import com.m1.mobile.features.registration.Aflow.RegistrationTypeFragment
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.dialogShowing
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import m1backend.obj
import m1backend.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConversionTest {
    @get:Rule
    val server = BackendRule()

    /**
     * A getter, so every use reads the current application's shadow, where started intents queue
     * until they are taken.
     */
    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())

    @Test
    fun accountConversionThroughSingpassReachesTheSuccessScreen() {
        // The dashboard needs a logged-in number, and that same number is the key under which the
        // backend files the conversion.
        server.logIn("6581234567")
        val dashboard = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        dashboard.binding.navigation.selectedItemId = R.id.accountFragment
        // A lambda rather than a value, because the row is looked up afresh after the tab switch
        // and may not exist when the tab is first selected.
        val row = { dashboard.findViewById<View>(R.id.linConversion) }
        settle { row()?.isShown == true }
        row().tap()
        // nextStartedActivity removes the intent from the queue, so the later peek in convertAs
        // waits for a new start and not for this one.
        val singpass = app.nextStartedActivity
        assertEquals(SingpassAct::class.java.name, singpass.component?.className)
        Robolectric.buildActivity(SingpassAct::class.java, singpass).setup().get()
            .findViewById<View>(R.id.btnSingpass).tap()
        // texts() gives every string on the success screen, and a substring match anywhere is
        // enough to show the card id.
        assertTrue(convertAs("S8012345A", "Alex Tan").texts().any { it.contains("S8012345A") })
        assertEquals("S8012345A", server.backend.state.obj("conversions").obj("6581234567").str("card_id"))
        // The nationality is checked on the backend record and is never typed by the test: SG
        // here, MY in the retailer test.
        assertEquals("SG", server.backend.state.obj("conversions").obj("6581234567").str("nationality"))
    }

    /** Singpass signs [nric] in; the form it filled with [name] is confirmed: the success screen. */
    private fun convertAs(nric: String, name: String): ConversionSuccessfulAct {
        // The sign-in must have started before a second SingpassAct is built from the sign-in's
        // return intent.
        settle { app.peekNextStartedActivity() != null }
        Robolectric.buildActivity(SingpassAct::class.java, signInWithSingpass(nric)).setup()
        // Half a second of main-looper time lets the returned screen run its delayed work before
        // the form is followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val form = follow(RegistrationFormAct::class.java)
        settle()
        // A matching full name proves the form was filled from the Singpass person, not typed.
        assertEquals(name, form.findViewById<TextView>(R.id.etFullName).text.toString())
        // Only the confirmation email is left blank, and copying the email makes the two match so
        // Next gets past the form.
        form.findViewById<TextView>(R.id.etConfirmationEmail).text = form.findViewById<TextView>(R.id.etEmailAddress).text
        form.findViewById<View>(R.id.btnNext).tap()
        return follow(ConversionSuccessfulAct::class.java)
    }

    @Test
    fun aBoothCodeThatDoesNotValidateIsShownAndGoesNoFurther() {
        val act = Robolectric.buildActivity(ConversionRetailerValidationAct::class.java).setup().get()
        act.findViewById<TextView>(R.id.etScanActivationCode).text = "NOSUCHCODE"
        act.findViewById<View>(R.id.btnVerify).tap()
        assertNotNull(dialogShowing("The activation code is invalid."))
        // A null next intent shows that the rejected code kept the flow on this screen.
        assertEquals(null, app.nextStartedActivity)
    }

    @Test
    fun conversionAtARetailerGoesThroughTheBoothOtpAndTheNumberOtpAndSingpassToSuccess() {
        val retailer = Robolectric.buildActivity(ConversionRetailerValidationAct::class.java).setup().get()
        retailer.findViewById<TextView>(R.id.etScanActivationCode).text = "MAXX1001"
        retailer.findViewById<View>(R.id.btnVerify).tap()
        // A valid booth code first asks for an OTP sent to the retailer's number.
        answerOtp(retailer, "6591110011")

        val number = follow(ConversionInputNumberAct::class.java)
        number.findViewById<TextView>(R.id.etPhoneNumber).text = "81234567"
        number.findViewById<View>(R.id.btnNext).tap()
        // The typed eight digits gain the 65 prefix, so 81234567 is answered as 6581234567, the
        // key the conversion is later filed under.
        answerOtp(number, "6581234567")

        val singpass = follow(SingpassAct::class.java)
        // On this path the Singpass screen hosts the registration type fragment.
        assertTrue(singpass.supportFragmentManager.fragments.any { it is RegistrationTypeFragment })
        singpass.findViewById<View>(R.id.btnSingpass).tap()
        convertAs("G1234567N", "Priya Kumar")
        assertEquals("G1234567N", server.backend.state.obj("conversions").obj("6581234567").str("card_id"))
        assertEquals("MY", server.backend.state.obj("conversions").obj("6581234567").str("nationality"))
    }

    /** The OTP screen that [caller] opened for a result: the code sent to [msisdn] goes in, its result comes back. */
    private fun answerOtp(caller: Activity, msisdn: String) {
        settle { app.peekNextStartedActivity() != null }
        // The caller's shadow keeps the intent together with its request code, which receiveResult
        // needs to match the result.
        val asked = shadowOf(caller).nextStartedActivityForResult
        // Clearing the application queue stops this OTP start from being picked up by a later peek
        // or follow.
        app.clearNextStartedActivities()
        assertEquals(OTPAct::class.java.name, asked.intent.component?.className)
        val otp = Robolectric.buildActivity(OTPAct::class.java, asked.intent).setup().get()
        // One second lets the OTP screen ask the backend for its code, so that the sms map has an
        // entry for this number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Entering the code is enough, with no button: the screen checks the code and finishes
        // itself.
        otp.findViewById<EditText>(R.id.otpView).setText(server.backend.sms[msisdn])
        settle { otp.isFinishing }
        // Robolectric delivers no results, so the OTP screen's result code and intent are passed
        // to the caller's onActivityResult here.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(otp).resultCode, shadowOf(otp).resultIntent)
        // Idling runs whatever the caller posts in reply, such as starting its next screen.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

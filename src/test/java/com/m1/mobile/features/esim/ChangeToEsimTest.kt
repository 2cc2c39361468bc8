/*
 * Walks the change to an eSIM, logged in as 6581234568: SIM management, the verification sheet,
 * the redirect back into SingpassAct, the order summary with an email OTP, and the requested sheet
 * that leads to the QR code. Two tests recreate the screen while a sheet is showing and check that
 * the restored sheet still leads on. One checks that a wrong OTP is refused. OTPs are read from
 * server.backend.sms, keyed by the address they were sent to.
 */
package com.m1.mobile.features.esim

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.m1.mobile.R
import com.m1.mobile.features.account.AccountFragment
import com.m1.mobile.features.cip.signInWithSingpass
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.startedIntent
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChangeToEsimTest {
    @get:Rule val server = BackendRule()

    /**
     * Looks up a view inside the dialog fragment's own view; requireView throws if that view has
     * not been created yet.
     */
    private fun DialogFragment.button(id: Int) = requireView().findViewById<View>(id)

    @Test
    fun simManagementChangesToAnEsimThroughSingpassAndAnEmailOtpAndShowsTheQr() {
        // Logging in before building the dashboard lets it start as a logged-in session.
        server.logIn("6581234568")
        val dash = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        dash.binding.navigation.selectedItemId = R.id.accountFragment
        settle()
        (dash.supportFragmentManager.fragments.first { it is AccountFragment } as AccountFragment).binding.linSIMManagement.tap()
        val sims = follow(SimManagementAct::class.java)
        settle { sims.findViewById<View>(R.id.layoutUpgrade5GESIM).isShown }
        // Before the change the screen reports a physical SIM card as active.
        assertTrue(sims.texts().contains(sims.getString(R.string.labelESIMYourSIMCardActive)))

        sims.findViewById<View>(R.id.layoutUpgrade5GESIM).performClick()
        val singpass = follow(SingpassAct::class.java)
        singpass.findViewById<View>(R.id.btnRequestNewEsim).performClick()
        settle()
        // The verification sheet is a child of UpgradeEsimFragment, so it is found in that
        // fragment's childFragmentManager, not the activity's.
        val upgrade = singpass.supportFragmentManager.fragments.first { it is UpgradeEsimFragment }
        (upgrade.childFragmentManager.findFragmentByTag("VerifySingpassEsimDialog") as DialogFragment).button(R.id.btnVerifySingpass).performClick()
        // peekNextStartedActivity looks at the outgoing intent without taking it off the queue.
        settle { shadowOf(singpass).peekNextStartedActivity() != null }
        // The redirect comes back into the app as the manifest routes it.
        val returned = Robolectric.buildActivity(SingpassAct::class.java, signInWithSingpass("S8012345A")).setup().get()
        // Advancing the main looper's clock by 600 ms runs work the returned screen posted with a
        // delay, after which it starts the order summary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val summary = follow(OrderSummaryEsimAct::class.java)
        // The email reaches the summary as an extra; the OTP is sent there.
        assertEquals("alex.tan@mail.example", summary.intent.getStringExtra("email"))
        summary.findViewById<View>(R.id.btnGetOTP).performClick()
        // Waits until the backend has recorded the OTP for that address before reading it.
        settle { server.backend.sms["alex.tan@mail.example"] != null }
        summary.findViewById<android.widget.EditText>(R.id.etEnterOTP).setText(server.backend.sms["alex.tan@mail.example"])
        summary.findViewById<View>(R.id.btnSubmit).performClick()
        // The requested sheet must be visible before its button can be looked up and tapped.
        settle { summary.supportFragmentManager.findFragmentByTag("EsimRequestedDialog")?.isVisible == true }
        (summary.supportFragmentManager.findFragmentByTag("EsimRequestedDialog") as DialogFragment).button(R.id.btnOkay).performClick()

        // The sheet's button calls the host activity's onRequestSubmitted, which leads to
        // SimManagementAct with the QR code.
        val withQr = follow(SimManagementAct::class.java)
        settle { withQr.texts().contains(withQr.getString(R.string.labelESIMYourESIMCardActive)) }
        assertTrue(withQr.findViewById<View>(R.id.layoutDownloadQRCode).isShown)
        // A drawable on the QR view shows the code was actually rendered, not just that its layout
        // is visible.
        assertNotNull(withQr.findViewById<android.widget.ImageView>(R.id.ivQrCode).drawable)
    }

    @Test
    fun theSingpassSheetStillVerifiesAfterTheScreenIsRecreated() {
        server.logIn("6581234568")
        val screen = Robolectric.buildActivity(UpgradeEsimAct::class.java).setup()
        screen.get().findViewById<View>(R.id.btnRequestNewEsim).performClick()
        // Recreation happens only once the sheet is really showing, so the restored copy is the
        // one under test.
        settle { screen.get().supportFragmentManager.findFragmentByTag("VerifySingpassEsimDialog")?.isVisible == true }
        val again = screen.recreate().get()
        settle { again.supportFragmentManager.findFragmentByTag("VerifySingpassEsimDialog")?.isVisible == true }
        (again.supportFragmentManager.findFragmentByTag("VerifySingpassEsimDialog") as DialogFragment).button(R.id.btnVerifySingpass).performClick()
        assertTrue(settle { shadowOf(again).peekNextStartedActivity() != null })
    }

    @Test
    fun theRequestedSheetStillLeadsToTheQrAfterTheScreenIsRecreated() {
        server.logIn("6581234568")
        val screen = Robolectric.buildActivity(OrderSummaryEsimAct::class.java,
            Intent().putExtra("email", "alex.tan@mail.example").putExtra("idNumber", "S8012345A")).setup()
        screen.get().findViewById<View>(R.id.btnGetOTP).performClick()
        settle { server.backend.sms["alex.tan@mail.example"] != null }
        screen.get().findViewById<android.widget.EditText>(R.id.etEnterOTP).setText(server.backend.sms["alex.tan@mail.example"])
        screen.get().findViewById<View>(R.id.btnSubmit).performClick()
        settle { screen.get().supportFragmentManager.findFragmentByTag("EsimRequestedDialog")?.isVisible == true }
        // EsimRequestedDialog fetches its listener from requireActivity on each use, so after
        // recreation the button reaches the new activity.
        val again = screen.recreate().get()
        settle { again.supportFragmentManager.findFragmentByTag("EsimRequestedDialog")?.isVisible == true }
        (again.supportFragmentManager.findFragmentByTag("EsimRequestedDialog") as DialogFragment).button(R.id.btnOkay).performClick()
        // The started intent must carry a non-empty downloadQRCode extra; orEmpty turns a missing
        // extra into a failure instead of a crash.
        assertTrue(startedIntent(SimManagementAct::class.java).getStringExtra("downloadQRCode").orEmpty().isNotEmpty())
    }

    @Test
    fun wrongEmailOtpIsRefused() {
        server.logIn("6581234568")
        val summary = Robolectric.buildActivity(OrderSummaryEsimAct::class.java,
            Intent().putExtra("email", "alex.tan@mail.example").putExtra("idNumber", "S8012345A")).setup().get()
        summary.findViewById<View>(R.id.btnGetOTP).performClick()
        settle { server.backend.sms["alex.tan@mail.example"] != null }
        // Chooses a code that is never equal to the one sent: "000000", unless that was sent, in
        // which case "111111".
        val wrong = if (server.backend.sms["alex.tan@mail.example"] == "000000") "111111" else "000000"
        summary.findViewById<android.widget.EditText>(R.id.etEnterOTP).setText(wrong)
        summary.findViewById<View>(R.id.btnSubmit).performClick()
        settle { ShadowToast.getTextOfLatestToast() == "The OTP you entered is incorrect." }
        assertEquals("The OTP you entered is incorrect.", ShadowToast.getTextOfLatestToast())
        // After a refused OTP no requested sheet may exist at all.
        assertEquals(null, summary.supportFragmentManager.findFragmentByTag("EsimRequestedDialog"))
    }
}

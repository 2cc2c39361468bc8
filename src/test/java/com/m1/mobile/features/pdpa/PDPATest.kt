/*
 * Robolectric tests of the personal-data consent screen reached from the Account tab. They cover
 * saving consent with an email and chosen channels, reading it back in a fresh screen, and
 * refusing an invalid email. consent drives the screen's controls in order. stored reads the
 * consent the test backend holds for the default test number, so each test checks both the screen
 * and the backend.
 */
package com.m1.mobile.features.pdpa

import com.m1.mobile.R
import com.m1.mobile.features.account.accountTab
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import com.m1.mobile.utils.ext.maskedPhoneNumber
import m1backend.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PDPATest {
    @get:Rule
    val server = BackendRule()

    /** Opens consent from the Account tab once the wording and the stored choice are shown. */
    private fun openConsent(): PDPAAct {
        server.accountTab().binding.linPDPA.tap()
        val screen = follow(PDPAAct::class.java)
        // Waits for the title and for a checked radio button (-1 means none is checked), so the
        // stored choice has been applied before a test reads it.
        settle { screen.binding.tvTitle.text.isNotEmpty() && screen.binding.radioGroupPDPA.checkedRadioButtonId != -1 }
        return screen
    }

    private fun PDPAAct.consent(email: String) = apply {
        // Yes comes first, because the email and channel controls sit in the section that only
        // shows after Yes.
        binding.rbPDPAYes.tap()
        binding.etEmail.setText(email)
        // Each tap toggles a box that starts unchecked, so email and SMS end checked and phone
        // stays off, as the read-back expects.
        binding.cbEmail.tap()
        binding.cbSMS.tap()
        binding.btnSave.tap()
    }

    /**
     * Gson's get returns null while nothing has been saved, which the invalid-email test relies
     * on.
     */
    private fun stored() = server.backend.state.obj("preferences").obj("6581234567").get("pdpa")

    @Test
    fun consentWithItsChannelsIsSavedAndReadBackOnTheNextVisit() {
        val screen = openConsent()
        assertEquals("Personal data consent", screen.binding.tvTitle.text.toString())
        assertTrue(screen.binding.rbPDPANo.isChecked)
        assertFalse(screen.binding.linConsentPDPA.isShown)
        screen.binding.btnViewApplicationDetails.tap()
        assertTrue(follow(ApplicationDetailAct::class.java).texts().contains("6581234567".maskedPhoneNumber()))

        screen.consent("alex.tan@mail.example")
        // The screen finishes after a successful save, so waiting for that also waits for the
        // request.
        settle { screen.isFinishing }
        assertEquals("alex.tan@mail.example", stored().asJsonObject.get("email").asString)

        // A new screen instance must load the saved choice by itself.
        val again = Robolectric.buildActivity(PDPAAct::class.java).setup().get()
        settle { again.binding.rbPDPAYes.isChecked }
        assertTrue(again.binding.linConsentPDPA.isShown)
        assertEquals("alex.tan@mail.example", again.binding.etEmail.text.toString())
        assertEquals(listOf(true, true, false), listOf(again.binding.cbEmail, again.binding.cbSMS, again.binding.cbPhone).map { it.isChecked })
    }

    @Test
    fun anInvalidEmailGetsTheAppsOwnMessageAndNothingIsSaved() {
        val screen = openConsent().consent("alex.tan")
        // The error appears in a dialog, so the test waits for one to be showing.
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().texts().contains(screen.getString(R.string.errorEmailValid)))
        assertFalse(screen.isFinishing)
        // The backend still holds no consent entry for the number.
        assertNull(stored())
    }
}

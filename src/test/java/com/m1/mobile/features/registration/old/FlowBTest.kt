/*
 * Tests old activation flow B, where a SIM is added to an existing customer's account. Every test
 * starts with activateSim flagged "isFlowB" and reaches the confirm-number screen. From there one
 * path answers an OTP sent to the typed number. The other picks a document, checks the settings
 * handed to the video SDK, and returns a made-up identification result. Assertions read the
 * started intent and the backend's subscriber record for the activated number.
 */
package com.m1.mobile.features.registration.old

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Spinner
import com.m1.mobile.R
import com.m1.mobile.features.registration.Bflow.RegistrationConfirmMSISDNAct
import com.m1.mobile.features.registration.Bflow.RegistrationNotFoundAct
import com.m1.mobile.features.registration.RegistrationSuccessfulAct
import com.m1.mobile.features.registration.next
import com.m1.mobile.features.registration.pick
import com.m1.mobile.features.registration.type
import com.m1.mobile.features.registration.view
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.startedIntent
import com.m1.mobile.testing.tap
import eu.wellevex.sdk.videoid.VideoIDActivity
import eu.wellevex.sdklite.video.config.Environment
import m1backend.json
import m1backend.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Old activation flow B: an existing customer adds a SIM after a video identification or an OTP to their number. */
@RunWith(RobolectricTestRunner::class)
class FlowBTest {
    @get:Rule
    val server = BackendRule()

    /**
     * Set only by confirmScreen, and read by the tests afterwards to look up the subscriber; using
     * it first throws.
     */
    private lateinit var msisdn: String

    /** SIM, number and code on the screens the host starts for flow B, up to the screen they open. */
    private fun confirmScreen(): RegistrationConfirmMSISDNAct {
        msisdn = activateSim("isFlowB")
        return next(RegistrationConfirmMSISDNAct::class.java)
    }

    @Test
    fun aVideoIdentifiedCustomerGetsTheNumberOnTheirAccount() {
        videoIdentification("S8012345A", "800517", "123456")
        startedIntent(RegistrationSuccessfulAct::class.java)
        // The activated number now belongs to the account whose contact id the backend holds for
        // this document.
        assertEquals("C10001", server.backend.subscriber(msisdn)?.get("contact_id")?.asString)
    }

    @Test
    fun aVideoIdentifiedPersonWithoutAnAccountIsNotFound() {
        videoIdentification("S9900001Z", "990101", "123456")
        // The not-found screen receives the document number as its "id" extra.
        assertEquals("S9900001Z", startedIntent(RegistrationNotFoundAct::class.java).getStringExtra("id"))
        // No subscriber exists for the number, so nothing was attached to any account.
        assertNull(server.backend.subscriber(msisdn))
    }

    @Test
    fun aCustomerWhoConfirmsTheirNumberWithAnOtpGetsTheNumberOnTheirAccount() {
        val act = confirmScreen()
        act.type(R.id.etMsisdn, "81234567")
        act.view<View>(R.id.btnSendOTP).tap()
        // The backend keys codes by the full number: the typed 81234567 is sent to 6581234567.
        settle { server.backend.sms["6581234567"] != null }
        // Typing the code into the OTP view submits it, with no tap needed.
        act.type(R.id.otpView, server.backend.sms["6581234567"]!!)
        startedIntent(RegistrationSuccessfulAct::class.java)
        assertEquals("C10001", server.backend.subscriber(msisdn)?.get("contact_id")?.asString)
    }

    /** Flow B up to the video identification of this document, whose result goes back to the app. */
    private fun videoIdentification(documentNumber: String, birthDate: String, zipCode: String) {
        val act = confirmScreen()
        val spinner = act.view<Spinner>(R.id.spinner)
        // The list must hold more than its first entry before index 1 can be picked.
        settle { (spinner.adapter?.count ?: 0) > 1 }
        spinner.pick(1)
        act.view<View>(R.id.btnProceed).tap()
        val video = startedIntent(VideoIDActivity::class.java)
        val environment = video.getSerializableExtra("eu.wellevex.sdk.videoid.ENVIRONMENT") as Environment
        // The SDK must be pointed at the local test backend and must carry a token.
        assertEquals("http://127.0.0.1:8093/", environment.restURL)
        assertTrue(environment.authorizationToken.isNotBlank())
        // the video service's reading of the document can't be had: the test records it under a new video id
        val videoId = UUID.randomUUID().toString()
        server.backend.state.obj("video_identifications").add(videoId,
            json("documentNumber" to documentNumber, "birthDate" to birthDate, "zipCode" to zipCode))
        // The id is returned as a finished SDK would return it, and the app resolves it against
        // the record above.
        shadowOf(act).receiveResult(video, Activity.RESULT_OK, Intent().putExtra("eu.wellevex.sdk.videoid.RESULT", videoId))
    }
}

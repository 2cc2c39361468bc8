package com.m1.mobile.features.registration.old

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.m1.mobile.R
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.features.registration.Bflow.RegistrationConfirmMSISDNAct
import com.m1.mobile.features.registration.Bflow.RegistrationNotFoundAct
import com.m1.mobile.features.registration.RegistrationSuccessfulAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import eu.wellevex.sdk.videoid.VideoIDActivity
import m1backend.json
import m1backend.obj
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Old activation flow B: an existing customer adds a SIM after a video identification or an OTP to their number. */
@RunWith(RobolectricTestRunner::class)
class FlowBTest {
    @get:Rule
    val server = BackendRule()

    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())

    @Test
    fun aVideoIdentifiedCustomerGetsTheNumberOnTheirAccount() {
        val next = videoIdentification("S8012345A", "800517", "123456")
        assertEquals(RegistrationSuccessfulAct::class.java.name, next.component?.className)
        assertEquals("C10001", server.backend.subscriber("6590010001")?.get("contact_id")?.asString)
    }

    @Test
    fun aVideoIdentifiedPersonWithoutAnAccountIsNotFound() {
        val next = videoIdentification("S9900001Z", "990101", "123456")
        assertEquals(RegistrationNotFoundAct::class.java.name, next.component?.className)
        assertEquals("S9900001Z", next.getStringExtra("id"))
        assertNull(server.backend.subscriber("6590010001"))
    }

    @Test
    fun aCustomerWhoConfirmsTheirNumberWithAnOtpGetsTheNumberOnTheirAccount() {
        val act = confirmScreen()
        act.findViewById<EditText>(R.id.etMsisdn).setText("81234567")
        act.findViewById<View>(R.id.btnSendOTP).tap()
        settle { server.backend.sms["6581234567"] != null }
        act.findViewById<EditText>(R.id.otpView).setText(server.backend.sms["6581234567"])
        settle { app.peekNextStartedActivity() != null }
        assertEquals(RegistrationSuccessfulAct::class.java.name, app.nextStartedActivity.component?.className)
        assertEquals("C10001", server.backend.subscriber("6590010001")?.get("contact_id")?.asString)
    }

    /** RegistrationConfirmMSISDNAct on an open activation (SIM, number and code validated). */
    private fun confirmScreen(): RegistrationConfirmMSISDNAct {
        return Robolectric.buildActivity(RegistrationConfirmMSISDNAct::class.java,
            Intent(ApplicationProvider.getApplicationContext(), RegistrationConfirmMSISDNAct::class.java)
                .putExtra(RegistrationParamData::class.simpleName, openActivation("MAXX1002", "8965011000000000102"))).setup().get()
    }

    /** Flow B up to the screen it opens after the video identification of this document. */
    private fun videoIdentification(documentNumber: String, birthDate: String, zipCode: String): Intent {
        val act = confirmScreen()
        val spinner = act.findViewById<Spinner>(R.id.spinner)
        settle { (spinner.adapter?.count ?: 0) > 1 }
        spinner.setSelection(1)
        settle()
        act.findViewById<View>(R.id.btnProceed).tap()
        settle { app.peekNextStartedActivity() != null }
        val video = app.nextStartedActivity
        assertEquals(VideoIDActivity::class.java.name, video.component?.className)
        // the video service's reading of the document can't be had: the test records it under a new video id
        val videoId = UUID.randomUUID().toString()
        server.backend.state.obj("video_identifications").add(videoId,
            json("documentNumber" to documentNumber, "birthDate" to birthDate, "zipCode" to zipCode))
        shadowOf(act).receiveResult(video, Activity.RESULT_OK, Intent().putExtra("eu.wellevex.sdk.videoid.RESULT", videoId))
        settle { app.peekNextStartedActivity() != null }
        return app.nextStartedActivity
    }
}

/** What the activation screens hand on once the retailer's [code] (one that asks no OTP) and the [sim] for 6590010001 are validated. */
fun openActivation(code: String, sim: String): RegistrationParamData {
    val answer = OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:8480/api/booth_locators/validate-code")
        .post("""{"activation_code":"$code","sim":"$sim","msisdn":"6590010001","is_esim":false}"""
            .toRequestBody("application/json".toMediaType())).build()).execute().body.string()
    val token = JsonParser.parseString(answer).asJsonObject.getAsJsonObject("meta")
        .getAsJsonObject("app_config").get("activation_token").asString
    return RegistrationParamData(msisdnObject = "6590010001", sim = sim, activationCode = code, activationToken = token)
}

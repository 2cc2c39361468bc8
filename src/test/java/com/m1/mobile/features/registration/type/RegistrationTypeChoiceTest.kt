/*
 * Tests the screen where a person chooses how to register: signing in with Singpass, or going
 * without it. The Singpass path returns a sign-in code to the screen as a tab result and expects a
 * filled form, and for an existing customer a prompt to add the line. The other path expects a
 * document-type choice that must be made before the photos screen starts. openActivation asks the
 * backend directly for an activation token, so the screen gets the parameters the activation
 * screens would have handed on.
 */
package com.m1.mobile.features.registration.type

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.features.cip.signInWithSingpass
import com.m1.mobile.features.registration.Aflow.RegistrationFormAct
import com.m1.mobile.features.registration.Aflow.RegistrationScanDocument
import com.m1.mobile.features.registration.pick
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.dialogShowing
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.startedIntent
import com.m1.mobile.testing.tap
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegistrationTypeChoiceTest {
    @get:Rule
    val server = BackendRule()

    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())

    /**
     * The parameters travel under the class's simple name as the extra key.
     */
    private fun choiceScreen(param: RegistrationParamData) = Robolectric.buildActivity(RegistrationTypeSingpassAct::class.java,
        Intent(ApplicationProvider.getApplicationContext(), RegistrationTypeSingpassAct::class.java)
            .putExtra(RegistrationParamData::class.simpleName, param)).setup().get()

    @Test
    fun singpassChoiceFillsTheFormWithThePerson() {
        val choice = choiceScreen(RegistrationParamData(activationCode = "MAXX1002", sim = "8965011000000000101", msisdnObject = "6590010001"))
        choice.findViewById<android.view.View>(R.id.btnSingpass).tap()
        settle { app.peekNextStartedActivity() != null }
        val tab = app.peekNextStartedActivity()
        // the sign-in tab comes back with the code, as the app's web view hands it back
        val code = signInWithSingpass("S8012345A").data!!.getQueryParameter("code")
        // The code goes back in a "code" extra as if the tab had finished.
        shadowOf(choice).receiveResult(tab, Activity.RESULT_OK, Intent().putExtra("code", code))
        settle { app.peekNextStartedActivity() != null }

        val formIntent = app.nextStartedActivity
        assertEquals(RegistrationFormAct::class.java.name, formIntent.component?.className)
        val form = Robolectric.buildActivity(RegistrationFormAct::class.java, formIntent).setup().get()
        assertEquals("Alex Tan", form.findViewById<TextView>(R.id.etFullName).text.toString())
        // Both the name and the card number come from the Singpass person, so neither field was
        // typed.
        assertEquals("S8012345A", form.findViewById<TextView>(R.id.etCardNumber).text.toString())
        // Alex Tan is a customer already: the form asks to add the line to his account
        assertNotNull(dialogShowing("This ID number already has an account with us. Add the new line to it?"))
    }

    @Test
    fun withoutSingpassTheChosenDocumentGoesToItsPhotos() {
        // The token from the backend is needed because this screen is given no validated
        // activation.
        choiceScreen(openActivation("MAXX1002", "8965011000000000101"))
            .findViewById<View>(R.id.btn_do_not_have_singpass).tap()
        val documents = follow(RegistrationTypeNonSingpassAct::class.java)
        val spinner = documents.findViewById<Spinner>(R.id.spinner)
        settle { spinner.adapter.count > 1 }
        documents.findViewById<View>(R.id.btnNext).tap()
        // Next without a choice is refused with a prompt.
        assertNotNull(dialogShowing("Please choose an ID type."))
        spinner.pick(1)
        documents.findViewById<View>(R.id.btnNext).tap()
        val photos = startedIntent(RegistrationScanDocument::class.java)
        // The parameters record that the registration came through document upload.
        assertEquals("document_upload", photos.getParcelableExtra<RegistrationParamData>(RegistrationParamData::class.simpleName)?.currentRegisteredFrom)
    }
}

/** What the activation screens hand on once the retailer's [code] (one that asks no OTP) and the [sim] for 6590010001 are validated. */
private fun openActivation(code: String, sim: String): RegistrationParamData {
    // The request is synchronous because the test needs the token before the screen is built.
    val answer = OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:8480/api/booth_locators/validate-code")
        .post("""{"activation_code":"$code","sim":"$sim","msisdn":"6590010001","is_esim":false}"""
            .toRequestBody("application/json".toMediaType())).build()).execute().body.string()
    // The token sits under meta.app_config.activation_token in the answer.
    val token = JsonParser.parseString(answer).asJsonObject.getAsJsonObject("meta")
        .getAsJsonObject("app_config").get("activation_token").asString
    return RegistrationParamData(msisdnObject = "6590010001", sim = sim, activationCode = code, activationToken = token)
}

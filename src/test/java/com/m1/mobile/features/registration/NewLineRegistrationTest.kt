/*
 * Robolectric tests of signing up a new line from the login screen, with a new number or by
 * port-in, and of re-registering an existing number, run against the test backend and its socket
 * server. The helpers chain in the order the app runs. openNumberChoice reaches the number screen
 * with its socket joined, and choose scans the SIM and enters the activation code. chooseIdType,
 * followed by verifyIdentity or uploadDocumentPhotos, reaches the form, and fillForm and submit
 * finish the flow. Every screen opens through the local next so its socket can be closed after the
 * test. Results are checked in the backend's state, SMS map and free-number list.
 */
package com.m1.mobile.features.registration

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.github.nkzawa.socketio.client.IO
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.ixrerex.defaultui.IxrerexActivity
import com.m1.mobile.R
import com.m1.mobile.features.auth.login.LoginAct
import com.m1.mobile.features.auth.otp.OTPAct
import com.m1.mobile.features.portin.PortInSession
import com.m1.mobile.features.registration.Aflow.RegistrationCISAct
import com.m1.mobile.features.registration.Aflow.RegistrationFormAct
import com.m1.mobile.features.registration.Aflow.RegistrationScanDocument
import com.m1.mobile.features.registration.activation.RegistrationBarcodeScannerAct
import com.m1.mobile.features.registration.newflow.ChooseNumberActivationAct
import com.m1.mobile.features.registration.newflow.SelectSIMTypeBottomSheetDialog
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.dialogShowing
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import m1backend.SOCKET_PORT
import m1backend.arr
import m1backend.obj
import m1backend.str
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 25 and 28: a new line from the login screen, and re-registration, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class NewLineRegistrationTest {
    @get:Rule
    val server = BackendRule()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val state get() = server.backend.state
    /**
     * Every screen opened through next goes here, so closeSockets can find the number screens.
     */
    private val opened = ArrayList<Activity>()

    @Before
    fun device() {
        // Gives the app the same Settings.Secure device id in every test.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    }

    /**
     * Closes each number screen's socket so no connection outlives the test; mSocket may be null,
     * which the safe call allows.
     */
    @After
    fun closeSockets() = opened.filterIsInstance<ChooseNumberActivationAct>().forEach { it.mSocket?.close() }

    /** The screen the last one started (see the shared [next]), kept so that its socket is closed after the test. */
    private fun <T : Activity> next(type: Class<T>): T = com.m1.mobile.features.registration.next(type).also { opened += it }

    private fun Activity.allowCamera() {
        // Reuses the request code of the last permission request, so the grant is delivered as the
        // answer to that request.
        val code = shadowOf(this).lastRequestedPermission.requestCode
        (this as ActivityCompat.OnRequestPermissionsResultCallback).onRequestPermissionsResult(
            code, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
    }

    /** Login -> sign up -> physical SIM (or eSIM) -> the number choice (new-number tab, else port-in), with the socket joined. */
    private fun openNumberChoice(newNumber: Boolean = true, esim: Boolean = false): ChooseNumberActivationAct {
        val login = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        login.view<View>(R.id.btnSignUp).tap()
        // The sign-up tap adds the SIM-type sheet under its TAG.
        val sheet = (login as FragmentActivity).supportFragmentManager
            .findFragmentByTag(SelectSIMTypeBottomSheetDialog.TAG) as BottomSheetDialogFragment
        // performClick picks the SIM type, and Okay then starts the number screen.
        sheet.requireView().findViewById<View>(if (esim) R.id.btnESIM else R.id.btnPhysicalSIM).performClick()
        sheet.requireView().findViewById<View>(R.id.btnOkay).tap()
        val choose = next(ChooseNumberActivationAct::class.java)
        // Waits up to 10 seconds of real time, because the socket client connects on its own
        // threads rather than on the main looper.
        val end = System.currentTimeMillis() + 10_000
        while (choose.mSocket?.connected() != true && System.currentTimeMillis() < end) Thread.sleep(20)
        Thread.sleep(600) // the screen looks at its socket half a second after opening
        // A port-in caller stops here, before the new-number tab is opened.
        if (!newNumber) return choose
        choose.view<View>(R.id.btnGetNewNumber).tap()
        // The list has rows once the backend's free numbers arrive.
        settle { choose.view<RecyclerView>(R.id.rvPhoneNumber).childCount > 0 }
        return choose
    }

    private fun ChooseNumberActivationAct.tapNumber(msisdn: String) {
        // Rows are matched by the number they show among the laid-out children, so the number must
        // be on screen; first throws otherwise.
        val list = view<RecyclerView>(R.id.rvPhoneNumber)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<android.widget.TextView>(R.id.tvPhoneNumber).text == msisdn }.tap()
        // 250 ms of looper time runs the work the tap posted before the caller checks the booking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
    }

    /** The SIM scanned, a number chosen (none for a port-in), the code typed: Next. */
    private fun ChooseNumberActivationAct.choose(msisdn: String?, code: String) {
        view<View>(R.id.btnScanSIM).tap()
        // Answers the camera permission request that the scan tap made.
        allowCamera()
        // the scanner screen the tap started opens (the host's camera gives it no frames) and Back leaves it
        val scanner = Robolectric.buildActivity(RegistrationBarcodeScannerAct::class.java,
            shadowOf(this).peekNextStartedActivityForResult().intent).setup().get()
        scanner.onBackPressedDispatcher.onBackPressed()
        assertTrue(scanner.isFinishing)
        // The scan result goes back to this screen with the SIM's code in the barcode extra.
        cameraAnswers(Intent().putExtra("barcode", "8965011000000000101"))
        if (msisdn != null) {
            // Waits for rows before tapping, and afterwards for the choice to show up in
            // bookedNumberList.
            settle { view<RecyclerView>(R.id.rvPhoneNumber).childCount > 0 }
            tapNumber(msisdn)
            settle { bookedNumberList.any { it.msisdn == msisdn } }
        }
        // A null msisdn skips the number step, as in port-in, and goes straight to the code.
        type(R.id.etScanActivationCode, code)
        view<View>(R.id.btnNext).tap()
    }

    /** The ID type chosen on the KYC screen (NRIC): Next. */
    private fun chooseIdType(): SingpassAct {
        val kyc = next(SingpassAct::class.java)
        // Waits until the ID types have loaded beyond row 0.
        settle { kyc.view<Spinner>(R.id.spinner).adapter.count > 1 }
        kyc.view<Spinner>(R.id.spinner).pick(1) // NRIC
        kyc.view<View>(R.id.btnNext).tap()
        return kyc
    }

    /** Document photos, both sides (the activation code asks for them): the form. */
    private fun uploadDocumentPhotos(): RegistrationFormAct {
        chooseIdType()
        offerCamera()
        // photographBothSides ends on Next, so the following next finds the form.
        next(RegistrationScanDocument::class.java).photographBothSides()
        return next(RegistrationFormAct::class.java)
    }

    /** Identity verification (no KYC type given) through the verification SDK's stand-in: the form. */
    private fun verifyIdentity(): RegistrationFormAct {
        val kyc = chooseIdType()
        // The KYC screen starts verification for a result; waiting for it lets that intent be
        // replayed.
        settle { shadowOf(kyc).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(kyc).nextStartedActivityForResult
        // Clearing keeps the verification start from being taken by the next call.
        shadowOf(app).clearNextStartedActivities()
        // Primes the verification activity with a verified answer and its reference before it is
        // built from the KYC screen's intent.
        IxrerexActivity.answerVerifiedForTest("ACC-20001")
        val verification = Robolectric.buildActivity(IxrerexActivity::class.java, asked.intent).setup().get()
        // The verification activity's result code and data go back to the KYC screen as the answer
        // to its request, and the KYC screen then opens the form.
        shadowOf(kyc).receiveResult(asked.intent, shadowOf(verification).resultCode, shadowOf(verification).resultIntent)
        return next(RegistrationFormAct::class.java)
    }

    /** The form filled in; the address comes from the postcode lookup when it finds one. */
    private fun fillForm(form: RegistrationFormAct, postcode: String, found: Boolean = true, name: String = "Lee Mei Ling", email: String = "mei@mail.example") {
        // ?: 0 treats a missing adapter as empty; elvis binds tighter than >, so this reads (count
        // or 0) > 1.
        settle { form.view<Spinner>(R.id.spinner).adapter?.count ?: 0 > 1 }
        form.type(R.id.etCardNumber, "S9012345B")
        form.type(R.id.etFullName, name)
        form.type(R.id.etBirthDate, "01/02/1990")
        form.view<Spinner>(R.id.spinner).pick(1) // Singapore
        form.type(R.id.autoAddressLookUp, postcode)
        form.view<View>(R.id.btnSearch).tap()
        // found says whether the postcode should give matches, so a lookup that finds nothing also
        // ends the wait.
        settle { form.binding.autoAddressLookUp.adapter != null && form.addressObjectList.isNotEmpty() == found }
        // Picks the first match, which fills in the address.
        if (found) form.binding.autoAddressLookUp.onItemClickListener.onItemClick(null, null, 0, 0)
        form.type(R.id.etEmailAddress, email)
        form.type(R.id.etConfirmationEmail, email)
    }

    @Test
    fun newLineByDocumentPhotosEndsOnSuccessAndTheNumberLogsIn() {
        val choose = openNumberChoice()
        // Scans the SIM, books the new number and enters an activation code that leads to a
        // retailer OTP and document photos.
        choose.choose("6590010002", "MAXX1001")
        // the retailer's code asks for the OTP sent to the retailer's phone
        val otp = next(OTPAct::class.java)
        // Typing the code sent to the retailer's phone submits it.
        otp.view<EditText>(R.id.otpView).setText(server.backend.sms["6591110011"])

        val form = uploadDocumentPhotos()
        fillForm(form, postcode = "654321")
        // a new person: the form's customer check lets the form be
        assertNull(form.supportFragmentManager.findFragmentByTag("ErrorBottomSheetDialog"))
        assertTrue(submit(form).texts().contains("6590010002"))
        // Once registered, the number is removed from the backend's free numbers.
        assertTrue(state.arr("free_numbers").none { it.asString == "6590010002" })

        // the new number logs in: an OTP goes to it
        val login = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        login.type(R.id.etPhoneNumber, "90010002")
        login.view<View>(R.id.btnSendOTP).tap()
        // The OTP screen must open, and an SMS for the new number must exist.
        next(OTPAct::class.java)
        assertNotNull(server.backend.sms["6590010002"])
    }

    /** The filled form's Next, then the CIS agreed: the success screen. */
    private fun submit(form: RegistrationFormAct): RegistrationSuccessfulAct {
        // Next on a valid form opens the CIS screen, whose box is set directly before its own
        // Next.
        form.view<View>(R.id.btnNext).tap()
        val cis = next(RegistrationCISAct::class.java)
        cis.view<CheckBox>(R.id.cbCIS).isChecked = true
        cis.view<View>(R.id.btnNext).tap()
        return next(RegistrationSuccessfulAct::class.java)
    }

    @Test
    fun portInSignUpEndsOnSuccessWithThePortInRequestedForTheNewLine() {
        val choose = openNumberChoice(newNumber = false)
        // Port-in waits for a temporary number and for the donor list to hold more than three
        // entries, so index 3 exists.
        settle { choose.temporaryNumber != null && (choose.view<Spinner>(R.id.spinner).adapter?.count ?: 0) > 3 }
        choose.view<Spinner>(R.id.spinner).pick(3) // Donor Mobile C, postpaid only
        choose.type(R.id.etPortInPhoneNumber, "93456712")
        // null skips choosing a number; this code leads to identity verification rather than to
        // photos.
        choose.choose(null, "MAXX1002")
        val form = verifyIdentity()
        fillForm(form, postcode = "654321")
        // The success screen shows the new line's number, and the port-in request is stored under
        // that number together with the number typed for porting.
        assertTrue(submit(form).texts().contains("6590010001"))
        assertEquals("93456712", state.obj("portins").arr("6590010001").single().asJsonObject.str("phone_number"))
    }

    @Test
    fun aNewNumberChosenBeforeSwitchingToPortInIsNotTheNumberSent() {
        val choose = openNumberChoice(esim = true)
        // A number is booked first and the port-in tab chosen afterwards, to check that the
        // booking does not carry over.
        choose.tapNumber("6590010002")
        settle { choose.bookedNumberList.any { it.msisdn == "6590010002" } }
        choose.view<View>(R.id.btnPortIn).tap()
        settle { choose.temporaryNumber != null && (choose.view<Spinner>(R.id.spinner).adapter?.count ?: 0) > 3 }
        choose.view<Spinner>(R.id.spinner).pick(3)
        choose.type(R.id.etPortInPhoneNumber, "93456712")
        choose.type(R.id.etScanActivationCode, "MAXX1002")
        choose.view<View>(R.id.btnNext).tap()
        // The activation is stored in the backend, and single takes its one entry without reading
        // its key.
        settle { state.obj("activations").size() > 0 }
        // The msisdn sent must be the port-in temporary number, not the booked one.
        assertEquals(choose.temporaryNumber, state.obj("activations").entrySet().single().value.asJsonObject.str("msisdn"))
    }

    @Test
    fun aNumberAnotherDeviceBookedAndACodeThatDoesNotValidateKeepTheNumberChoice() {
        val choose = openNumberChoice()
        // forceNew gives this client its own connection, so it acts as a second device on the same
        // socket server.
        val other = IO.socket("http://127.0.0.1:$SOCKET_PORT", IO.Options().apply { forceNew = true }).connect()
        try {
            settle { other.connected() }
            // Books a number from that client, so the screen's list marks it as taken.
            other.emit("book-number", JSONObject().put("user", "another-device").put("msisdn", "6590010001"))
            settle { choose.bookedNumberList.any { it.msisdn == "6590010001" } }
            choose.tapNumber("6590010001")
            // Tapping the taken number raises a toast and leaves every row unselected.
            assertEquals("6590010001 is already booked", ShadowToast.getTextOfLatestToast())
            assertTrue(choose.numberListTemp.none { it?.isSelected == true })
        } finally {
            // Closed in finally, so the extra connection ends even if an assertion fails.
            other.close()
        }

        // An invalid code shows an error dialog, and no screen is started.
        choose.choose("6590010002", "MAXX9999")
        assertNotNull(dialogShowing("The activation code is invalid."))
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun portInHoldsATemporaryNumberForFifteenMinutes() {
        val choose = openNumberChoice(newNumber = false)
        settle { choose.temporaryNumber != null }
        // The temporary number is shown split into two groups of four digits.
        assertTrue(choose.texts().contains("Your temporary number is 9001 0001"))
        assertTrue(choose.view<View>(R.id.tvPortInSessionBanner).isShown)

        // Advancing the looper fifteen minutes runs the session timer, which shows the expiry
        // sheet and ends PortInSession.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        val sheet = choose.supportFragmentManager.findFragmentByTag("ErrorBottomSheetDialog") as BottomSheetDialogFragment
        assertTrue(sheet.requireView().texts().contains("Session expired"))
        assertFalse(PortInSession.isActive())
    }

    @Test
    fun reRegistrationChecksTheFormAndEndsOnItsSuccessScreen() {
        val login = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        login.type(R.id.etPhoneNumber, "87654321")
        login.view<View>(R.id.btnSendOTP).tap()
        // Sending an OTP for this number shows the re-register dialog, whose proceed button leads
        // to identity verification.
        val dialog = dialogShowing("Please re-register your SIM.")!!
        dialog.findViewById<View>(R.id.btnProceed).tap()
        val form = verifyIdentity()

        // the form's own checks: each stops Next before any request
        fillForm(form, postcode = "000000", found = false, name = "")
        form.view<View>(R.id.btnNext).tap()
        // With both the name and the address missing, the name error is the one that shows.
        assertEquals(form.getString(R.string.errorFullNameEmpty), form.view<TextInputLayout>(R.id.tlFullName).error)
        form.type(R.id.etFullName, "Sam Lee")
        form.view<View>(R.id.btnNext).tap()
        assertEquals(form.getString(R.string.errorBillingAddressEmpty), form.view<TextInputLayout>(R.id.tlAddress).error)
        // Filling again with a found postcode and a proper name leaves only the email check
        // failing.
        fillForm(form, postcode = "654321", name = "Sam Lee", email = "sam@mail")
        // The picked lookup match fills the address field.
        assertEquals("22 Sample Road", form.view<EditText>(R.id.etAddress).text.toString())
        form.view<View>(R.id.btnNext).tap()
        assertEquals(form.getString(R.string.errorEmailValid), form.view<TextInputLayout>(R.id.tlEmail).error)

        form.type(R.id.etEmailAddress, "sam@mail.example")
        form.type(R.id.etConfirmationEmail, "sam@mail.example")
        form.view<View>(R.id.btnNext).tap()
        // With every field valid, Next opens the re-registration success screen.
        next(ReRegistrationSuccessfulAct::class.java)
        // the number logs in again: an OTP goes to it
        val again = Robolectric.buildActivity(LoginAct::class.java).setup().get()
        again.type(R.id.etPhoneNumber, "87654321")
        again.view<View>(R.id.btnSendOTP).tap()
        next(OTPAct::class.java)
        // An SMS for the number shows that its login works again after re-registration.
        assertNotNull(server.backend.sms["6587654321"])
    }
}

/*
 * Runs old activation flow A from the first screen to the success screen. activateSim, shared with
 * FlowBTest, types a SIM on the activation screen, takes the first offered number and passes a
 * code that asks no OTP. The test then follows each started screen in turn: ID type, document
 * photos, the form with its postcode search, CIS, success. It ends by checking that the success
 * screen shows the number and that the backend no longer lists it as free.
 */
package com.m1.mobile.features.registration.old

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.features.registration.Aflow.RegistrationCISAct
import com.m1.mobile.features.registration.Aflow.RegistrationFormAct
import com.m1.mobile.features.registration.Aflow.RegistrationScanDocument
import com.m1.mobile.features.registration.Aflow.RegistrationTypeAct
import com.m1.mobile.features.registration.RegistrationScanActivationCodeAct
import com.m1.mobile.features.registration.RegistrationSuccessfulAct
import com.m1.mobile.features.registration.next
import com.m1.mobile.features.registration.pick
import com.m1.mobile.features.registration.type
import com.m1.mobile.features.registration.view
import com.m1.mobile.features.registration.offerCamera
import com.m1.mobile.features.registration.photographBothSides
import com.m1.mobile.features.registration.activation.RegistrationActivateSIMAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import m1backend.arr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 26, flow A: SIM and number, activation code, document photos, form, CIS, success. */
@RunWith(RobolectricTestRunner::class)
class OldActivationFlowTest {
    @get:Rule
    val server = BackendRule()

    @Test
    fun flowAFromTheSimAndNumberToTheSuccessScreen() {
        // the file provider keeps the folders of an earlier test's device; this test's device has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // A null flag leaves the host on flow A.
        val msisdn = activateSim(null)

        val type = next(RegistrationTypeAct::class.java)
        // The list must hold more than its first entry before index 1 can be picked.
        settle { type.view<Spinner>(R.id.spinner).adapter.count > 1 }
        type.view<Spinner>(R.id.spinner).pick(1) // NRIC
        type.view<View>(R.id.btnNext).tap()

        offerCamera()
        next(RegistrationScanDocument::class.java).photographBothSides()

        val form = next(RegistrationFormAct::class.java)
        // Elvis binds tighter than >, so this reads (count ?: 0) > 1, and a missing adapter counts
        // as empty.
        settle { form.view<Spinner>(R.id.spinner).adapter?.count ?: 0 > 1 }
        form.type(R.id.etCardNumber, "S9012345B")
        form.type(R.id.etFullName, "Lee Mei Ling")
        form.type(R.id.etBirthDate, "01/02/1990")
        form.view<Spinner>(R.id.spinner).pick(1) // Singapore
        form.type(R.id.autoAddressLookUp, "654321")
        form.view<View>(R.id.btnSearch).tap()
        // The search fills addressObjectList asynchronously, and position 0 below needs at least
        // one entry.
        settle { form.addressObjectList.isNotEmpty() }
        // No dropdown opens under Robolectric, so the listener is called directly with position 0,
        // the first address found.
        form.binding.autoAddressLookUp.onItemClickListener.onItemClick(null, null, 0, 0)
        form.type(R.id.etEmailAddress, "mei@mail.example")
        form.type(R.id.etConfirmationEmail, "mei@mail.example")
        form.view<View>(R.id.btnNext).tap()

        val cis = next(RegistrationCISAct::class.java)
        cis.view<CheckBox>(R.id.cbCIS).isChecked = true
        cis.view<View>(R.id.btnNext).tap()

        val done = next(RegistrationSuccessfulAct::class.java)
        assertTrue(done.texts().contains(msisdn))
        // Taking the number removes it from the backend's free pool.
        assertTrue(server.backend.state.arr("free_numbers").none { it.asString == msisdn })
    }
}

/** The host starts RegistrationActivateSIMAct on a device of its own ([flag] "isFlowB": flow B); the person types
 *  the SIM, takes the first number offered and enters a code that asks no OTP. Gives the number. */
fun activateSim(flag: String?): String {
    val app = ApplicationProvider.getApplicationContext<Application>()
    // Fixed before the screen is built, so whatever the screen reads as the device id is the same
    // in every run.
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    val activate = Robolectric.buildActivity(RegistrationActivateSIMAct::class.java, Intent().putExtra("flag", flag)).setup().get()
    val numbers = activate.view<RecyclerView>(R.id.rvPhoneNumber)
    // The first list of numbers loads before any SIM is typed.
    settle { numbers.childCount > 0 }
    activate.type(R.id.etBarcodeNumber, "8965011000000000102")
    Thread.sleep(700) // the screen looks the SIM up half a second after the typing stops
    settle { activate.view<View>(R.id.btnNext).isEnabled }
    // the list for this SIM is laid out on the next frame; the person takes its first number
    settle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); numbers.childCount > 0 }
    // The number is read before the tap, so it is the value that this function returns.
    val msisdn = numbers.getChildAt(0).findViewById<TextView>(R.id.tvPhoneNumber).text.toString()
    numbers.getChildAt(0).tap()
    // A quarter second lets the selection register before Next is tapped.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
    activate.view<View>(R.id.btnNext).tap()

    val code = next(RegistrationScanActivationCodeAct::class.java)
    code.type(R.id.etScanActivationCode, "MAXX1002")
    code.view<View>(R.id.btnNext).tap()
    return msisdn
}

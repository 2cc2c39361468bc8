/*
 * Robolectric tests of the multi-number feature. One test adds a second own number through the
 * number sheet and OTP and lands back on the dashboard, then switches back to the first number.
 * The other checks the sheet's limit on how many numbers may be stored. chooseNumber builds a
 * fresh dashboard each time and opens the sheet from home. Results are checked both in M1Storage
 * and in the test backend's token table.
 */
package com.m1.mobile.features.number

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.data.model.login.NumberObject
import com.m1.mobile.features.auth.otp.OTPAct
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NumberTest {
    @get:Rule
    val server = BackendRule()

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** The dashboard's number sheet, opened from the home tab's number header. */
    private fun chooseNumber(): ChooseNumberDialog {
        val dashboard = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        // The tap adds the sheet under ChooseNumberDialog.TAG, and the cast on the next line
        // relies on it having been added by then.
        dashboard.supportFragmentManager.findFragmentByTag("home")!!.requireView().findViewById<View>(R.id.linChooseNumber).tap()
        return dashboard.supportFragmentManager.findFragmentByTag(ChooseNumberDialog.TAG) as ChooseNumberDialog
    }

    @Test
    fun addAnotherOwnNumberThenSwitchBack() {
        server.logIn("6581234567")
        chooseNumber().requireView().findViewById<View>(R.id.btnLoginAnotherNumber).tap()
        val add = follow(AddPhoneNumberAct::class.java)
        // Eight digits are typed; the code is then read from the backend's SMS map under the same
        // number with 65 in front.
        add.findViewById<EditText>(R.id.etPhoneNumber).setText("81234568")
        add.findViewById<View>(R.id.btnAddPhoneNumber).tap()
        val otp = follow(OTPAct::class.java)
        // A second of looper time runs the OTP screen's delayed start-up work before the code is
        // typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Setting the full code is all it takes to submit; no button is tapped before the
        // dashboard is followed.
        otp.findViewById<EditText>(R.id.otpView).setText(server.backend.sms["6581234568"])
        follow(DashboardAct::class.java)
        val numbers = M1Storage().getUserNumbers()!!
        // The added number becomes the default and the first is kept as not default.
        assertEquals(listOf("6581234567" to false, "6581234568" to true), numbers.map { it.phoneNumber to it.is_default })

        // switching back asks the backend for a token of the other number of the same contact
        val sheet = chooseNumber()
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.rvPhoneNumber)
        // The sheet's list has no size in the test window, so it is measured and laid out by hand
        // to get a view holder for row 0.
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 1000)
        // Row 0 is the first number, which is not the default at this point.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnChangeNumber).performClick()
        // Waits until the stored phone number has changed and the sheet has closed.
        settle { M1Storage().getPhoneNumber() == "6581234567" && !sheet.isAdded }
        val token = M1Storage().getLoginResponse()!!.api_token
        // The backend maps the new token back to the first number, so it was issued for that
        // number.
        assertEquals("6581234567", server.backend.tokens[token])
        // After the switch the first number holds the fresh token as default, and the second keeps
        // the token it already had.
        assertEquals(listOf(token to true, numbers[1].token to false), M1Storage().getUserNumbers()!!.map { it.token to it.is_default })
        assertFalse(sheet.isAdded)
    }

    @Test
    fun aFourthNumberCannotBeAdded() {
        server.logIn("6581234567")
        // Three stored numbers, each with the token t- plus its number and the first as default,
        // fill the store up to the count at which the sheet disables adding.
        M1Storage().saveUserNumbers(listOf("6581234567", "6581234568", "6587654321").map { NumberObject(it, "t-$it", it == "6581234567") })
        val add = chooseNumber().requireView().findViewById<Button>(R.id.btnLoginAnotherNumber)
        assertFalse(add.isEnabled)
        // The disabled button shows the maximum-numbers message as its label.
        assertEquals(app.getString(R.string.errorMaximumNumbers), add.text.toString())
    }
}

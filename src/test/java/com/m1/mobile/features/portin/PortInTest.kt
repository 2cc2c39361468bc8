/*
 * Covers the port-in status sheet on the Account tab: retrying a failed request through PortInAct
 * and its OTP dialog, the sheet after the dashboard is recreated, and a wrong OTP. openStatus
 * works on the dash field, so retryUpToTheOtp or the test itself has to set dash first. The OTP is
 * read from server.backend.sms under the number being ported.
 */
package com.m1.mobile.features.portin

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.m1.mobile.R
import com.m1.mobile.features.account.AccountFragment
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.dialogShowing
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PortInTest {
    @get:Rule val server = BackendRule()

    /**
     * Set by retryUpToTheOtp or by the test before openStatus uses it; lateinit throws if it is
     * read first.
     */
    private lateinit var dash: DashboardAct

    /** Account tab -> port-in row: the sheet with the latest request. */
    private fun openStatus(): PortInStatusDialog {
        // Commits pending fragment transactions, so the fragment added by the tab switch is in the
        // list before the search.
        dash.supportFragmentManager.executePendingTransactions()
        val account = dash.supportFragmentManager.fragments.first { it is AccountFragment } as AccountFragment
        account.binding.linPortin.tap()
        settle { dash.supportFragmentManager.findFragmentByTag("PortInStatusDialogFragment")?.isVisible == true }
        return dash.supportFragmentManager.findFragmentByTag("PortInStatusDialogFragment") as PortInStatusDialog
    }

    /** From the failed request's sheet: retry, submit the request again, confirm; the OTP dialog opens. */
    private fun retryUpToTheOtp(): PortInAct {
        server.logIn("6581234567")
        dash = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        dash.binding.navigation.selectedItemId = R.id.accountFragment
        settle()
        val sheet = openStatus()
        // The sheet must show the failed request's number, donor and status before it is retried.
        assertTrue(sheet.requireView().texts().containsAll(listOf("91234567", "Donor Mobile A", "Failed")))
        sheet.requireView().findViewById<View>(R.id.btnSubmitPortIn).tap()
        val act = follow(PortInAct::class.java)
        // Waits until the form is prefilled with the failed request's number and its button is
        // enabled.
        settle { act.findViewById<View>(R.id.btnRequest).isEnabled && act.findViewById<EditText>(R.id.etPortInPhoneNumber).text.toString() == "91234567" }
        act.findViewById<View>(R.id.btnRequest).tap()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both must hold: the backend has sent the OTP, and the latest dialog is the one with the
        // OTP field.
        settle { server.backend.sms["91234567"] != null && ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etOTP) != null }
        return act
    }

    private fun enterOtp(otp: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etOTP).setText(otp)
        dialog.findViewById<View>(R.id.tvOK).tap()
    }

    @Test
    fun failedRequestRetriedWithItsOtpShowsItsNewStatus() {
        val act = retryUpToTheOtp()
        enterOtp(server.backend.sms["91234567"]!!)
        (dialogShowing(act.getString(R.string.labelPortInSubmitted)) as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(act.isFinishing)

        val sheet = openStatus()
        assertTrue(sheet.requireView().texts().toString(), sheet.requireView().texts().contains("In Progress"))
        // In Progress is shown in the colour #F5A623.
        assertEquals(android.graphics.Color.parseColor("#F5A623"), sheet.requireView().findViewById<android.widget.TextView>(R.id.tvPortinStatus).currentTextColor)
    }

    @Test
    fun aRecreatedScreenKeepsNoBlankStatusSheet() {
        server.logIn("6581234567")
        val screen = Robolectric.buildActivity(DashboardAct::class.java).setup()
        dash = screen.get()
        dash.binding.navigation.selectedItemId = R.id.accountFragment
        settle { dash.supportFragmentManager.fragments.any { it is AccountFragment } }
        openStatus()
        // Recreates the dashboard while the status sheet is showing.
        dash = screen.recreate().get()
        // The account tab shows its latest request again; the restored sheet has lost it.
        assertTrue(settle { dash.supportFragmentManager.fragments.filterIsInstance<PortInStatusDialog>().let { it.isNotEmpty() && it.all { sheet -> sheet.portIn != null } } })
    }

    @Test
    fun wrongOtpIsRefusedAndNothingIsCreated() {
        val act = retryUpToTheOtp()
        enterOtp(if (server.backend.sms["91234567"] == "000000") "111111" else "000000")
        assertNotNull(dialogShowing("The OTP you entered is incorrect."))
        assertTrue(!act.isFinishing)
        // The backend still holds exactly one port-in for 6581234567, so the refused OTP created
        // none.
        assertEquals(1, server.backend.state.getAsJsonObject("portins").getAsJsonArray("6581234567").size())
    }
}

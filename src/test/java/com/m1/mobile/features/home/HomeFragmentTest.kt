/*
 * Tests HomeFragment against the subscriber "6581234567" in the backend. Tests change the
 * subscriber's JSON (status, bundles, paused, id_type) before server.home() so home loads that
 * state. They then drive cards, usage pages, payment results through deliver, and dialogs, and
 * check both the UI and the backend JSON afterwards. subscriber is re-read on each access, so it
 * shows the app's changes.
 */
package com.m1.mobile.features.home

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.m1.mobile.R
import com.m1.mobile.features.buy.NewBuyFragment
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.dialogShowing
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import com.stripe.android.paymentsheet.PaymentSheetResult
import m1backend.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule
    val server = BackendRule()

    private val subscriber: JsonObject get() = server.backend.subscriber("6581234567")!!
    /**
     * Bundle ids of the line, read fresh from the backend each call.
     */
    private fun bundleIds() = subscriber.getAsJsonArray("bundles").map { it.asJsonObject.get("bundle_id").asInt }

    @Test
    fun homeShowsTheBasePlanUsageTheBundleCardsAndTheirUsagePages() {
        val home = server.home()
        val b = home.binding
        assertEquals("Alex Tan", b.tvUserName.text.toString())
        // base plan 1001: 0.4 of 1 GB data and 12 of 100 SMS used; the unlimited calls are left out
        assertEquals(listOf("Maxx Base Plan", "0.4", "of 1.0 used", "12", "of 100 used"),
            b.linBasicPlan.texts().filter { it in listOf("Maxx Base Plan", "0.4", "of 1.0 used", "12", "of 100 used", "Unlimited") })
        // The first card is Maxx 30GB with 12.5 of 30.0 and 95 of 300 used.
        assertTrue(home.bundleCards()[0].containsAll(listOf("Maxx 30GB", "12.5", "of 30.0 used", "95", "of 300 used")))
        assertTrue(b.rvStaticPromotion.texts().contains("More data for less"))

        b.linBasicPlan.tap()
        // Tapping the base plan opens the statistic screen, whose page 0 lists each usage type.
        val page = home.statistic().page(0).texts()
        assertTrue(page.containsAll(listOf("Data", "Local Calls", "Unlimited", "Local SMS", "of 100 used")))
        home.openPlan("Maxx 30GB")
        // An opened plan page shows the dashboard's back button.
        assertTrue((home.activity as DashboardAct).btnBackStatistic.isShown)
    }

    @Test
    fun cancellingAutoRenewalStopsTheBundleRenewing() {
        val home = server.home()
        val page = home.openPlan("Maxx 30GB")
        page.findViewById<View>(R.id.btnTerminatePlan).tap()
        assertTrue(latestAlert().texts().contains("Do you want to cancel the auto-renewal of Maxx 30GB?"))
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Once the cancellation succeeds, both the cancel and change buttons hide.
        settle { !page.findViewById<View>(R.id.btnTerminatePlan).isShown }
        assertFalse(page.findViewById<View>(R.id.btnChangePlan).isShown)

        home.dismissStatisticScreen()
        home.refresh()
        // After a refresh the card shows labelExpiresOn, since the bundle no longer renews.
        assertTrue(home.bundleCards()[0].containsAll(listOf("Maxx 30GB", home.getString(R.string.labelExpiresOn))))
    }

    @Test
    fun aLineInItsGracePeriodPaysTheReactivationPassThenReactivatesTheSim() {
        // Set before home loads, so home shows the grace warning on start.
        subscriber.addProperty("status", "Grace")
        val home = server.home()
        val prompt = dialogShowing(home.getString(R.string.labelUserGraceWarning)) as AlertDialog

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val act = home.activity as DashboardAct
        settle { shadowOf(act).peekNextStartedActivityForResult() != null }
        assertTrue(shadowOf(act).nextStartedActivityForResult.intent.component!!.className.endsWith("PaymentSheetActivity"))

        // home itself receives the payment result here, unlike the Buy-tab purchases.
        home.deliver(PaymentSheetResult.Completed)
        val dialog = act.supportFragmentManager.findFragmentByTag("PaymentSuccessfulDialog") as DialogFragment
        assertTrue(dialog.requireView().texts().contains(home.getString(R.string.labelGracePaidSuccessful)))
        // Reactivation pass 2001 reaches the backend before the dialog is closed and home reloads.
        settle { 2001 in bundleIds() }
        dialog.requireView().findViewById<View>(R.id.btnCLose).tap()
        settle { home.allBundleList.any { it.bundle_id == 2001 } }

        home.openPlan("Reactivation Pass").findViewById<View>(R.id.btnReactivateSIM).tap()
        settle { ShadowToast.getLatestToast() != null }
        assertEquals(home.getString(R.string.labelReactivationSuccessful), ShadowToast.getTextOfLatestToast())
        // A successful reactivation sets the backend status back to Active.
        assertEquals("Active", subscriber.str("status"))
    }

    @Test
    fun reactivatingBeforePayingShowsTheServersRefusal() {
        subscriber.addProperty("status", "Grace")
        // Gives the Grace line a Grace Pass bundle 2002 so its page exists, with no payment made
        // for it.
        subscriber.getAsJsonArray("bundles").add(JsonObject().apply {
            addProperty("assign_id", "BA-G"); addProperty("bundle_id", 2002); addProperty("start", "2025-01-01 00:00:00")
            addProperty("auto_renew", false); add("used", JsonObject())
        })
        val home = server.home()
        // Dismisses the grace prompt that home shows on start so the plan page can be opened.
        latestAlert().dismiss()
        home.openPlan("Grace Pass").findViewById<View>(R.id.btnReactivateSIM).tap()
        assertNotNull(dialogShowing("Please pay for the reactivation pass first."))
        // The refusal leaves the status at Grace.
        assertEquals("Grace", subscriber.str("status"))
    }

    @Test
    fun aPausedPlanOffersToResumeAndTheResumePaymentResumesIt() {
        // A paused line shows the resume banner instead of the usual plan area.
        subscriber.addProperty("paused", true)
        val home = server.home()
        assertTrue(home.binding.linResumePlanV2.isShown)
        home.binding.btnBuyResumePlan.tap()
        val act = home.activity as DashboardAct
        val buy = act.supportFragmentManager.findFragmentByTag("buy") as NewBuyFragment
        settle { buy.isVisible }
        val plans = buy.requireView().findViewById<RecyclerView>(R.id.rvResumePlan)
        settle { plans.findViewHolderForAdapterPosition(0) != null }
        val packages = plans.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rv_data)
        // Waits for position 1 of the nested list so the second package is bound before it is
        // tapped.
        settle { packages.findViewHolderForAdapterPosition(1) != null }
        assertTrue(packages.texts().containsAll(listOf("Maxx 30GB", "Maxx 100GB 5G")))

        // Buys the package at position 1, which the backend later holds as bundle 3002.
        packages.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btn_buy_or_subscribe).tap()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { shadowOf(act).peekNextStartedActivityForResult() != null }
        buy.deliver(PaymentSheetResult.Completed)
        // Completing payment clears paused on the backend and adds 3002.
        settle { !subscriber.get("paused").asBoolean }
        assertTrue(3002 in bundleIds())
        assertEquals(true, M1Storage().getStateResumeProgress())
    }

    @Test
    fun aLineRegisteredWithAPassportSeesTheConversionBannerAndCanPostponeThePrompt() {
        // A passport id_type makes home show the conversion banner and the update-ID bottom sheet.
        subscriber.addProperty("id_type", "passport")
        val home = server.home()
        assertTrue(home.binding.linConversion.isShown)
        assertEquals("Convert to NRIC or FIN", home.binding.tvPassportTitle.text.toString())
        val prompt = home.childFragmentManager.findFragmentByTag("ErrorBottomSheetDialog") as DialogFragment
        assertTrue(prompt.requireView().texts().containsAll(listOf("Update your ID", home.getString(R.string.labelUpdateToNRIC), "Remind me later")))

        // btnSecondary defers the prompt; the backend marks the line with passport_reminded.
        prompt.requireView().findViewById<View>(R.id.btnSecondary).tap()
        settle { subscriber.has("passport_reminded") }
        home.refresh()
        assertTrue(home.binding.linConversion.isShown)
        // After a refresh the banner stays, but the bottom sheet is not shown again.
        assertTrue(home.childFragmentManager.findFragmentByTag("ErrorBottomSheetDialog") == null)
    }
}

/*
 * Drives the Buy tab through Robolectric against BackendRule, from a category's package list up to
 * the Stripe payment sheet. Each test then hands a PaymentSheetResult to the fragment with deliver
 * and checks both the screen and the backend's stored bundles and payment intents. packages and
 * buy find rows in nested RecyclerViews, and buyDataBooster chains them into the add-on flow that
 * the first two tests share. The plan-change test enters from a home plan page instead and checks
 * when the new bundle starts.
 */
package com.m1.mobile.features.buy

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.m1.mobile.R
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.home.HomeFragment
import com.m1.mobile.features.home.bundleCards
import com.m1.mobile.features.home.deliver
import com.m1.mobile.features.home.home
import com.m1.mobile.features.home.latestAlert
import com.m1.mobile.features.home.openPlan
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.suke.widget.SwitchButton
import m1backend.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NewBuyFragmentTest {
    @get:Rule
    val server = BackendRule()

    /**
     * Re-read from the backend on every access, so it reflects the requests the app has made
     * since; the !! fails the test if the line is missing.
     */
    private val subscriber: JsonObject get() = server.backend.subscriber("6581234567")!!
    private fun bundles() = subscriber.getAsJsonArray("bundles").map { it.asJsonObject }
    /**
     * The tests expect exactly one intent per purchase and read it with single(), which throws if
     * there are none or several.
     */
    private fun intents() = server.backend.state.getAsJsonArray("payment_intents").map { it.asJsonObject }

    /** The packages of a row of a buy list, once loaded (the list has a fixed size: a frame's layout shows what it gained). */
    private fun packages(list: RecyclerView, row: Int): RecyclerView {
        // Each attempt asks for a new layout, because a view holder for row exists only after a
        // layout pass has bound it.
        settle { list.requestLayout(); list.findViewHolderForAdapterPosition(row) != null }
        val packages = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<RecyclerView>(R.id.rv_data)
        // The nested list having a holder at position 0 means its packages have arrived; an empty
        // list would never satisfy this condition.
        settle { list.requestLayout(); packages.isShown && packages.findViewHolderForAdapterPosition(0) != null }
        return packages
    }

    private fun RecyclerView.buy(name: String, autoRenew: Boolean = false) {
        // Takes the first row whose texts contain name; first throws if no row matches, and the !!
        // assumes every row is already bound.
        val row = (0 until adapter!!.itemCount).first { findViewHolderForAdapterPosition(it)!!.itemView.texts().contains(name) }
        val item = findViewHolderForAdapterPosition(row)!!.itemView
        // Only ever turns the switch on; with autoRenew false the switch is left as the row shows
        // it.
        if (autoRenew) item.findViewById<SwitchButton>(R.id.swButton).isChecked = true
        item.findViewById<View>(R.id.btn_buy_or_subscribe).tap()
    }

    /** From home, the Buy tab's add-on [name] up to the payment sheet, renewing or once. */
    private fun buyDataBooster(home: HomeFragment, name: String = "Data Booster 5GB", price: String = "$5.00", autoRenew: Boolean = false): NewBuyFragment {
        val act = home.activity as DashboardAct
        act.binding.navigation.findViewById<View>(R.id.buyFragment).performClick()
        val buy = act.supportFragmentManager.findFragmentByTag("buy") as NewBuyFragment
        val rows = buy.requireView().findViewById<RecyclerView>(R.id.rvBuyPlan)
        // Waits until position 2 is bound so the title check below can read rows 0 to 2.
        settle { rows.requestLayout(); rows.findViewHolderForAdapterPosition(2) != null }
        assertEquals(listOf("Maxx Plans", "Data Add-ons", "Roaming"),
            (0..2).map { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(R.id.tv_title_usage).text.toString() })
        packages(rows, 0) // the first category opens by itself; its packages arrive before another row is asked for
        // Row 1 is Data Add-ons; tapping its expand area loads the packages that packages(rows, 1)
        // waits for.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.lin_usage_expand).tap()
        packages(rows, 1).buy(name, autoRenew)
        // startsWith lets the alert's message carry more text after this sentence.
        assertTrue(latestAlert().texts().any { it.startsWith("You will pay $price for $name through our payment partner.") })
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for the app to start an activity for result; nextStartedActivityForResult on the
        // next line consumes it.
        settle { shadowOf(act).peekNextStartedActivityForResult() != null }
        assertTrue(shadowOf(act).nextStartedActivityForResult.intent.component!!.className.endsWith("PaymentSheetActivity"))
        // Returned so the caller can deliver the sheet's result to this fragment.
        return buy
    }

    @Test
    fun buyingARenewingAddOnWithThePaymentSheetAddsItToTheLine() {
        val home = server.home()
        val buy = buyDataBooster(home, "Data Booster 20GB", "$12.00", autoRenew = true)
        // Acts as if the sheet finished successfully; the success dialog is then found by its tag.
        buy.deliver(PaymentSheetResult.Completed)
        val act = home.activity as DashboardAct
        val dialog = act.supportFragmentManager.findFragmentByTag("NewPaymentSuccessfulDialog") as DialogFragment
        assertTrue(dialog.requireView().texts().containsAll(listOf("Data Booster 20GB has been added to your line.", "$12.00")))
        // The bundle is in the backend only after the app's follow-up request, so the status and
        // auto_renew checks wait for it; auto_renew is true because the switch was set.
        settle { bundles().any { it.get("bundle_id").asInt == 4002 } }
        assertEquals("succeeded", intents().single().str("status"))
        assertTrue(bundles().single { it.get("bundle_id").asInt == 4002 }.get("auto_renew").asBoolean)

        dialog.requireView().findViewById<View>(R.id.btnCLose).tap()
        // Closing the dialog returns to home, whose list must reload before its cards can show
        // bundle 4002.
        settle { home.isVisible && home.allBundleList.any { it.bundle_id == 4002 } }
        assertTrue(home.bundleCards().any { it.containsAll(listOf("Data Booster 20GB", "of 20.0 used")) })
    }

    @Test
    fun aFailedPaymentShowsTheErrorAndAddsNothing() {
        val home = server.home()
        val buy = buyDataBooster(home)
        buy.deliver(PaymentSheetResult.Failed(Exception("Your card was declined.")))
        assertTrue(ShadowDialog.getLatestDialog().texts().any { it.contains("Your card was declined.") })
        // Still 2 bundles, so the declined payment added nothing, and the intent stays in
        // requires_payment_method.
        assertEquals(2, bundles().size)
        assertEquals("requires_payment_method", intents().single().str("status"))
    }

    @Test
    fun changingPlanPaysForTheNewPlanWhichStartsWhenTheOldOneEnds() {
        val home = server.home()
        home.openPlan("Maxx 30GB").findViewById<View>(R.id.btnChangePlan).tap()
        val buy = home.requireActivity().supportFragmentManager.findFragmentByTag("buy") as NewBuyFragment
        settle { buy.isVisible }
        val plans = packages(buy.requireView().findViewById(R.id.rvChangePlan), 0)
        // The first two texts of the change-plan list are the first offer's name and price.
        assertEquals(listOf("Maxx 100GB 5G", "$25.00"), plans.texts().take(2))

        plans.buy("Maxx 100GB 5G")
        // Plan changes confirm through a dialog with btnConfirm rather than an alert's positive
        // button.
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm.texts().any { it.startsWith("Change from Maxx 30GB to Maxx 100GB 5G for $25.00?") })
        confirm.findViewById<View>(R.id.btnConfirm).tap()
        settle { shadowOf(buy.requireActivity()).peekNextStartedActivityForResult() != null }
        buy.deliver(PaymentSheetResult.Completed)
        settle { bundles().any { it.get("bundle_id").asInt == 3002 } }
        val old = bundles().first { it.get("bundle_id").asInt == 3001 }
        // The new bundle's start string equals the old bundle's ends string.
        assertEquals(old.str("ends"), bundles().first { it.get("bundle_id").asInt == 3002 }.str("start"))

        val dialog = buy.requireActivity().supportFragmentManager.findFragmentByTag("NewPaymentSuccessfulDialog") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.btnCLose).tap()
        settle { home.isVisible && home.allBundleList.any { it.bundle_id == 3002 } }
        // The new plan's card shows the labelStartingOn text because it has not begun yet.
        assertTrue(home.bundleCards().any { it.containsAll(listOf("Maxx 100GB 5G", home.getString(R.string.labelStartingOn))) })
    }
}

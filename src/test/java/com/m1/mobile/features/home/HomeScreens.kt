/*
 * Drives the dashboard's home tab in Robolectric tests. It logs a subscriber in through the
 * backend rule, builds the dashboard and waits until home holds bundles. From there it reads
 * bundle cards and taps through to the usage pages of the statistic child fragment. Each helper
 * waits with settle before it reads views, so a caller can chain home(), openPlan() and page()
 * without waits of its own. deliver calls a screen's payment-sheet callback through reflection,
 * and latestAlert reads the newest dialog Robolectric has recorded.
 */
package com.m1.mobile.features.home

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.m1.mobile.R
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.statistic.StatisticFragment
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import com.stripe.android.paymentsheet.PaymentSheetResult
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** Steps through the home and buy screens that the home and buy tests share. */

/** The dashboard of a logged-in subscriber, once its home has loaded. */
fun BackendRule.home(msisdn: String = "6581234567"): HomeFragment {
    logIn(msisdn)
    val act = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
    val home = act.supportFragmentManager.findFragmentByTag("home") as HomeFragment
    // A non-empty bundle list means the home request has answered, so callers can read cards at
    // once.
    settle { home.allBundleList.isNotEmpty() }
    return home
}

fun HomeFragment.refresh() {
    // Clearing first makes the settle below wait for the new response, instead of passing at once
    // on the old list.
    allBundleList.clear()
    callAPI()
    settle { allBundleList.isNotEmpty() }
}

/** The texts of each bundle card on home. */
fun HomeFragment.bundleCards(): List<List<String>> {
    // Waits for row 0 only; every later row must also be laid out, because
    // findViewHolderForAdapterPosition returns null for rows that are not.
    settle { binding.rvStaticBundle.findViewHolderForAdapterPosition(0) != null }
    return (0 until binding.rvStaticBundle.adapter!!.itemCount).map {
        binding.rvStaticBundle.findViewHolderForAdapterPosition(it)!!.itemView.texts()
    }
}

/** Taps "View plan" on a bundle card and returns the usage page it opens. */
fun HomeFragment.openPlan(name: String): View {
    // The card to tap is found by its texts, while the usage page is found separately by the
    // bundle's package name in allBundleList. A name on no card gives -1, and the !! on the next
    // line then throws.
    val position = bundleCards().indexOfFirst { it.contains(name) }
    binding.rvStaticBundle.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.btnViewPlan).tap()
    return statistic().page(allBundleList.indexOfFirst { it.`package` == name })
}

fun HomeFragment.statistic(): StatisticFragment {
    // Waits until the statistic fragment is resumed, so its view and pager exist before page reads
    // them; single below fails if the tap added more than one.
    settle { childFragmentManager.fragments.any { it is StatisticFragment && it.isResumed } }
    return childFragmentManager.fragments.filterIsInstance<StatisticFragment>().single()
}

fun StatisticFragment.page(position: Int): View {
    val pages = requireView().findViewById<ViewPager2>(R.id.viewPagerContent)
    // The pager must already show the requested page, for example page 1 after the second bundle's
    // card was tapped.
    assertEquals(position, pages.currentItem)
    // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the page view comes
    // from that list's view holder.
    return (pages.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView
}

/** The payment sheet's result as Stripe would hand it to the screen's callback. */
fun Fragment.deliver(result: PaymentSheetResult) {
    // The method is looked up by its declared name on the runtime class, and isAccessible lets a
    // private callback be invoked; settle then runs whatever the callback posted.
    javaClass.getDeclaredMethod("onPaymentSheetResult", PaymentSheetResult::class.java)
        .apply { isAccessible = true }.invoke(this, result)
    settle()
}

/**
 * The cast throws if no dialog has been shown or if the newest dialog is not an AlertDialog.
 */
fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

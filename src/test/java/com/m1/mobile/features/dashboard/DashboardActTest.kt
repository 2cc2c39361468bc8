/*
 * Tests DashboardAct: first-visit terms, tab switching, deep links, and header titles that arrive
 * late or are too few. Each test logs a line in, builds the activity with Robolectric and waits on
 * backend-driven state. shownTabs reports which tab fragments are visible by tag, so switching
 * leaves exactly one visible.
 */
package com.m1.mobile.features.dashboard

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.m1.mobile.R
import com.m1.mobile.features.auth.splash.SplashAct
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DashboardActTest {
    @get:Rule
    val server = BackendRule()

    @Test
    fun firstVisitShowsTheTitlesTabsMenuConfigAndTheTermsToAgree() {
        server.logIn("6581234568")
        val act = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        // Finds the terms dialog among all shown dialogs by its btnAgree button; it is null when
        // none is shown.
        val tnc = { ShadowDialog.getShownDialogs().firstOrNull { it.findViewById<android.view.View>(R.id.btnAgree) != null } }
        // Waits for both the terms dialog and the stored 5G checker config, since each comes from
        // its own request.
        settle { tnc()?.isShowing == true && M1Storage().get5GChecker()?.enablePortIn == true }
        assertFalse(act.isFinishing)
        assertEquals("6581234568", act.phoneNumber.text.toString())

        // the header titles of the general settings: home draws its own, the other tabs the bar's
        val home = act.supportFragmentManager.findFragmentByTag("home")!!
        assertEquals("Home", home.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        // the menu config, stored as the account tab reads it
        assertEquals("https://www.provider.example/chat", M1Storage().get5GChecker()!!.chatWithUsUrl)

        // agreeing saves the terms for the line and closes the dialog
        tnc()!!.findViewById<android.view.View>(R.id.btnAgree).tap()
        settle { tnc()?.isShowing != true }
        assertFalse(tnc()!!.isShowing)
        // The agreement is recorded in the backend's tnc_agreed array as "SN10002".
        assertTrue(server.backend.state.getAsJsonArray("tnc_agreed").any { it.asString == "SN10002" })

        val menu = act.binding.navigation.menu
        assertEquals(
            listOf(R.id.homeFragment, R.id.buyFragment, R.id.promotionsFragment, R.id.accountFragment),
            (0 until menu.size()).map { menu.getItem(it).itemId }
        )
        // On start only the home tab is visible.
        assertEquals(listOf("home"), shownTabs(act))
        // The list ends on home, so every selection is a switch away from another tab; idle lets
        // each fragment transaction commit.
        for ((item, tag) in listOf(R.id.buyFragment to "buy", R.id.promotionsFragment to "promotions",
                R.id.accountFragment to "account", R.id.homeFragment to "home")) {
            act.binding.navigation.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(tag), shownTabs(act))
            // Only Buy uses the toolbar's title here; home draws its own header.
            if (tag == "buy") assertEquals("Buy", act.binding.tvTitle.text.toString())
        }
    }

    @Test
    fun linkFromTheStartOpensItsTabWithNoTermsForAnAgreedLine() {
        server.logIn("6581234567")
        Robolectric.buildActivity(SplashAct::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("maxxm1://promotions"))).setup()
        val act = follow(DashboardAct::class.java)
        // this line has agreed to the terms already: no dialog
        assertTrue(settle { act.tncDialogStatus })
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<android.view.View>(R.id.btnAgree) != null })
        assertEquals(listOf("promotions"), shownTabs(act))
        assertEquals(R.id.promotionsFragment, act.binding.navigation.selectedItemId)
    }

    @Test
    fun titlesArrivingAfterTheBuyTabOpenedKeepItsHeader() {
        server.logIn("6581234567")
        // the backend answers nothing while it is held: the titles come once Buy is chosen
        val act = synchronized(server.backend) {
            Robolectric.buildActivity(DashboardAct::class.java).setup().get()
                .also { it.binding.navigation.selectedItemId = R.id.buyFragment }
        }
        // A non-empty list means the titles have arrived; the header must still read Buy with the
        // toolbar shown.
        settle { act.list.isNotEmpty() }
        assertEquals("Buy", act.binding.tvTitle.text.toString())
        assertTrue(act.binding.toolBar.isShown)
    }

    @Test
    fun aTitleListShorterThanTheTabsStillOpensTheirTabs() {
        server.logIn("6581234567")
        // Removes the fourth entry of "general", leaving 3 titles for 4 tabs, which the wait on
        // list.size == 3 confirms.
        server.backend.state.getAsJsonArray("general").remove(3)
        val act = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        settle { act.list.size == 3 }
        act.binding.navigation.selectedItemId = R.id.accountFragment
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("account"), shownTabs(act))
    }

    /**
     * Tags of the visible fragments, in the fragment manager's order.
     */
    private fun shownTabs(act: DashboardAct): List<String?> =
        act.supportFragmentManager.fragments.filter(Fragment::isVisible).map { it.tag }
}

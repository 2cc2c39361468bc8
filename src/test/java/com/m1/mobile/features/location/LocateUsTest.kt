/*
 * Checks the booth lists: the locate-us screen reached from the Account tab with its search
 * narrowing and detail page, the booth bottom sheet, and the retailer list's paging. The search
 * helper types text and then moves the main looper's clock on, since the screen only searches
 * after typing pauses.
 */
package com.m1.mobile.features.location

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.features.account.AccountFragment
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.registration.unused.retailer.RegistrationRetailerAct
import com.m1.mobile.features.registration.unused.retailer.RegistrationRetailerDetailAct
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
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocateUsTest {
    @get:Rule val server = BackendRule()

    /** Types into the search box as a person does; the screen searches once typing pauses. */
    private fun NewLocateUsAct.search(text: String, done: () -> Boolean) {
        binding.etSearch.setText(text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        settle(done)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun accountMenuOpensTheBoothListASearchNarrowsItAndARowOpensItsDetail() {
        server.logIn("6581234567")
        // Fine location is granted before the dashboard opens, so the screen takes its
        // location-allowed path without a permission prompt.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val dash = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        dash.binding.navigation.selectedItemId = R.id.accountFragment
        settle()
        val account = dash.supportFragmentManager.fragments.first { it is AccountFragment } as AccountFragment
        account.binding.linLocateUs.tap()
        val act = follow(NewLocateUsAct::class.java)

        // No map and no location fix here (no Play services), so the list comes with the search.
        act.search("shop") { act.list.isNotEmpty() }
        // All four booths contain "shop"; both sides are sorted, so the check ignores list order.
        assertEquals(listOf("Bugis Junction Shop", "Tampines Mall Shop", "Jurong Point Shop", "Harbourfront Shop").sorted(),
            act.list.mapNotNull { it?.getBooth_name() }.sorted())
        act.search("tampines") { act.list.size == 1 }
        assertEquals("Tampines Mall Shop", act.list.single()?.getBooth_name())
        // A distance label ending in " Mi" must appear; the failure message prints every text on
        // screen.
        assertTrue(act.texts().toString(), act.texts().any { it.endsWith(" Mi") })

        // With the list down to one booth, child 0 is Tampines Mall Shop, and its detail must show
        // its name and address.
        act.binding.rvLocation.getChildAt(0).tap()
        val detail = follow(LocationDetailAct::class.java)
        assertTrue(detail.texts().containsAll(listOf("Tampines Mall Shop", "4 Tampines Central 5 #03-21 Singapore 529510")))
    }

    @Test
    fun theBoothSheetListsTheBoothsAndARowOpensItsDetail() {
        server.logIn("6581234567")
        val dash = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        val sheet = NewLocateUsDialog()
        sheet.show(dash.supportFragmentManager, NewLocateUsDialog.TAG)
        val rows = { sheet.view?.findViewById<RecyclerView>(R.id.rvLocation) }
        // The elvis binds tighter than >, so a missing list view counts as zero rows; the test
        // waits for both data and laid-out rows.
        settle { sheet.list.isNotEmpty() && rows()?.childCount ?: 0 > 0 }
        rows()!!.getChildAt(0).tap()
        // A tapped sheet row shows a dialog with that booth's name.
        assertNotNull(dialogShowing(sheet.list[0]!!.getBooth_name()!!))
    }

    @Test
    fun retailerListLoadsTheNextPageAtItsEndAndOpensTheRetailerDetail() {
        val act = Robolectric.buildActivity(RegistrationRetailerAct::class.java).setup().get()
        // A person scrolls to the last row, which asks for the next page, until an empty page comes.
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end && act.getList().filterNotNull().size < 7) {
            act.binding.rvLocateUs.scrollToPosition(act.getList().size - 1)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals(7, act.getList().filterNotNull().size)
        // Scrolls back to the top so child 0 is list item 0, whose name the detail must show.
        act.binding.rvLocateUs.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        act.binding.rvLocateUs.getChildAt(0).tap()
        val detail = follow(RegistrationRetailerDetailAct::class.java)
        assertTrue(detail.texts().contains(act.getList()[0]!!.getBooth_name()))
    }
}

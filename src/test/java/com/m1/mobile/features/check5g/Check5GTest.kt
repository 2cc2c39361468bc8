/*
 * Tests the 5G readiness check. startCheck logs in, opens the account tab, starts Check5GAct, taps
 * to check and confirms the number. answer then lets each step's pause pass and reads the device,
 * SIM and plan rows in order. ShadowBuild sets the manufacturer and model that the device row
 * reports. The last test instead switches 5G on from a plan's usage page and checks that the
 * backend recorded it.
 */
package com.m1.mobile.features.check5g

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.m1.mobile.R
import com.m1.mobile.features.account.AccountFragment
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.home.home
import com.m1.mobile.features.home.openPlan
import com.m1.mobile.features.home.refresh
import com.m1.mobile.features.home.statistic
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
import com.suke.widget.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Check5GTest {
    @get:Rule val server = BackendRule()

    /**
     * Set by startCheck; the first test uses it to receive Check5GAct's result. Reading it before
     * startCheck throws.
     */
    private lateinit var dash: DashboardAct

    /** Account tab -> "check 5G readiness" -> tap to check -> "yes, this is my number": the device check starts. */
    private fun startCheck(msisdn: String): Check5GAct {
        server.logIn(msisdn)
        dash = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        dash.binding.navigation.selectedItemId = R.id.accountFragment
        // Runs the posted tab switch so the AccountFragment exists before the search below; first
        // throws if it does not.
        shadowOf(Looper.getMainLooper()).idle()
        (dash.supportFragmentManager.fragments.first { it is AccountFragment } as AccountFragment).binding.linCheck5g.performClick()
        val act = follow(Check5GAct::class.java)
        act.findViewById<View>(R.id.btnTapToCheck).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        act.findViewById<View>(R.id.btnYes).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return act
    }

    /** Lets a step's pause pass, then waits for its answer to show in [row]. */
    private fun Check5GAct.answer(row: Int, expected: String) {
        // Advances the main looper's clock 3 seconds, which is assumed to cover one step's delay;
        // the rows must be checked in order for this to hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        settle { findViewById<TextView>(row).text.toString() == expected }
        assertEquals(expected, findViewById<TextView>(row).text.toString())
    }

    @Test
    fun aReadyDeviceAndSimWithAPlanWithout5GAreHandedBackToTheBuyTabToChangePlan() {
        ShadowBuild.setManufacturer("Samsung")
        ShadowBuild.setModel("SM-S921B")
        val act = startCheck("6581234567")
        // format puts "Samsung SM-S921B", built from the manufacturer and model set above, into
        // the string's placeholder.
        act.answer(R.id.tvCheckDeviceDesc, act.getString(R.string.label5GCheckCompatibleDeviceSupported).format("Samsung SM-S921B"))
        act.answer(R.id.tvCheckSIMDesc, act.getString(R.string.label5GCheckSIMCardSupported))
        act.answer(R.id.tvCheckPlanDesc, act.getString(R.string.label5GCheckPlanNotSupported))
        val primary = act.findViewById<TextView>(R.id.btnPrimary)
        assertEquals("Change plan", primary.text.toString())
        primary.performClick()
        assertTrue(act.isFinishing)
        // Robolectric does not pass results back by itself, so Check5GAct's result code and intent
        // are handed to dash, which then selects the Buy tab.
        shadowOf(dash).receiveResult(act.intent, shadowOf(act).resultCode, shadowOf(act).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.buyFragment, dash.binding.navigation.selectedItemId)
    }

    @Test
    fun unsupportedDeviceAndAnOlderSimGetTheirMessages() {
        ShadowBuild.setManufacturer("Acme")
        ShadowBuild.setModel("A1")
        // A second line, used with a device that has no 5G support, so both rows show their
        // not-supported text.
        val act = startCheck("6581234568")
        act.answer(R.id.tvCheckDeviceDesc, act.getString(R.string.label5GCheckCompatibleDeviceNotSupported).format("Acme A1"))
        act.answer(R.id.tvCheckSIMDesc, act.getString(R.string.label5GCheckSIMCardNotSupported))
    }

    @Test
    fun aReadyDeviceAndSimTurnOn5GForA5GPlanOnItsUsagePage() {
        val line = server.backend.subscriber("6581234567")!!
        // Edits the backend's JSON before server.home(), so home loads the line with bundle 3002;
        // plan keeps that object so enabled_5g can be read later.
        val plan = line.getAsJsonArray("bundles")[1].asJsonObject.apply { addProperty("bundle_id", 3002) }
        val home = server.home()
        home.openPlan("Maxx 100GB 5G")
        // ViewPager2's first child is its internal RecyclerView, which holds the header pages.
        val headers = home.statistic().requireView().findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as RecyclerView
        // Assumes the header positions follow the order of allBundleList.
        val switch = headers.findViewHolderForAdapterPosition(home.allBundleList.indexOfFirst { it.bundle_id == 3002 })!!
            .itemView.findViewById<SwitchButton>(R.id.swButton)
        assertTrue(switch.isShown && !switch.isChecked)
        switch.toggle()
        // The ?. treats an absent enabled_5g property as not yet set, so the wait continues.
        settle { plan.get("enabled_5g")?.asBoolean == true }
        // The refresh reloads allBundleList, so enable_5g reflects what the backend stored.
        home.refresh()
        assertTrue(home.allBundleList.first { it.bundle_id == 3002 }.enable_5g == true)
    }
}

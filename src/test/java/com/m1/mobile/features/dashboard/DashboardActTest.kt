package com.m1.mobile.features.dashboard

import android.os.Looper
import androidx.fragment.app.Fragment
import com.m1.mobile.R
import com.m1.mobile.data.model.login.LoginObject
import com.m1.mobile.data.model.login.NumberObject
import com.m1.mobile.storage.M1Storage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardActTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun storedLoginOpensTheFourTabsAndEachTabShowsItsScreen() {
        // What a verified OTP leaves in storage: the number, the login and the number list.
        val storage = M1Storage()
        storage.savePhoneNumber("6591234567")
        storage.saveLoginResponse(LoginObject(1, "6591234567", null, true, null, "login-token", null, "C-1"))
        storage.saveUserNumbers(listOf(NumberObject("6591234567", "login-token", true)))

        // No server answers here: the screen's requests fail and it stays open.
        val act = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(act.isFinishing)

        val menu = act.binding.navigation.menu
        assertEquals(
            listOf(R.id.homeFragment, R.id.buyFragment, R.id.promotionsFragment, R.id.accountFragment),
            (0 until menu.size()).map { menu.getItem(it).itemId }
        )
        assertEquals(listOf("home"), shownTabs(act))
        assertEquals("6591234567", act.phoneNumber.text.toString())

        for ((item, tag) in listOf(R.id.buyFragment to "buy", R.id.promotionsFragment to "promotions",
                R.id.accountFragment to "account", R.id.homeFragment to "home")) {
            act.binding.navigation.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(tag), shownTabs(act))
        }
    }

    private fun shownTabs(act: DashboardAct): List<String?> =
        act.supportFragmentManager.fragments.filter(Fragment::isVisible).map { it.tag }
}

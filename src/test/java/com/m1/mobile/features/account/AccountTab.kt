package com.m1.mobile.features.account

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.settle
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Logs [msisdn] in, opens the dashboard on the Account tab and gives its fragment. */
fun BackendRule.accountTab(msisdn: String = "6581234567"): AccountFragment {
    logIn(msisdn)
    val dashboard = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
    dashboard.binding.navigation.selectedItemId = R.id.accountFragment
    val account = dashboard.supportFragmentManager.findFragmentByTag("account") as AccountFragment
    settle { account.binding.linInvoiceHistory.isShown }
    return account
}

/** The intent the app started last, which must open [screen]. */
fun startedIntent(screen: Class<out Activity>): Intent {
    settle { shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).peekNextStartedActivity() != null }
    val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
    assertEquals(screen.name, intent?.component?.className)
    return intent
}

/** Follows the app to the [screen] it started last, and runs that screen. */
fun <T : Activity> follow(screen: Class<T>): T = Robolectric.buildActivity(screen, startedIntent(screen)).setup().get()

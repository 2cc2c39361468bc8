/*
 * Gives tests the Account tab of a freshly set-up DashboardAct, after logging in through
 * BackendRule, ready for rows to be tapped.
 */
package com.m1.mobile.features.account

import com.m1.mobile.R
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.settle
import org.robolectric.Robolectric

/** Logs [msisdn] in, opens the dashboard on the Account tab and gives its fragment. */
fun BackendRule.accountTab(msisdn: String = "6581234567"): AccountFragment {
    logIn(msisdn)
    val dashboard = Robolectric.buildActivity(DashboardAct::class.java).setup().get()
    dashboard.binding.navigation.selectedItemId = R.id.accountFragment
    val account = dashboard.supportFragmentManager.findFragmentByTag("account") as AccountFragment
    // Returns only once the invoice history row is shown, so callers can tap rows straight away.
    settle { account.binding.linInvoiceHistory.isShown }
    return account
}

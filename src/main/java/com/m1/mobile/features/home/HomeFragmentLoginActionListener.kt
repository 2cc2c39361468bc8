/*
 * Sends the user to the login screen when the back-to-home action fires on the home fragment.
 */
package com.m1.mobile.features.home

import com.m1.mobile.listener.OnCustomActionListener
import com.m1.mobile.utils.ext.navigateToLoginScreen

class HomeFragmentLoginActionListener(private val fragment: HomeFragment) :
    OnCustomActionListener {
    override fun onBackToHomeClicked() {
        fragment.context.navigateToLoginScreen()
    }

}

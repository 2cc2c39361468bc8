/*
 * Routes passport popup actions on the home fragment either to the conversion screen or to the
 * view model's popup removal call.
 */
package com.m1.mobile.features.home

import com.m1.mobile.listener.OnCustomActionListener

class HomeFragmentPassportActionListener(private val fragment: HomeFragment) : OnCustomActionListener {
    override fun onConversionClicked() {
        fragment.navigateToConversion()
    }

    override fun onRemindMeLater() {
        // The two dismiss actions differ only in the string they pass to the view model.
        fragment.homeViewModel.callRemovePassportPopup("reminder")
    }

    override fun onDontShowAgainClicked() {
        fragment.homeViewModel.callRemovePassportPopup("remove")
    }

}

/*
 * Once a number switch finishes, redraws the phone number view and then runs the fragment's
 * callAPI.
 */
package com.m1.mobile.features.home

import com.m1.mobile.features.number.OnSwitchNumberListener

class HomeFragmentSwitchNumberListener(private val fragment: HomeFragment) :
    OnSwitchNumberListener {
    override fun afterNumberSwitch() {
        fragment.initPhoneNumberUser(fragment.binding.tvPhoneNumber)
        fragment.callAPI()
    }
}

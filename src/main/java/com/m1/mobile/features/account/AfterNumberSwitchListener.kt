/*
 * After a number switch, reloads the account fragment's phone number into its tvPhoneNumber view
 * through initPhoneNumberUser.
 */
package com.m1.mobile.features.account

import com.m1.mobile.features.number.OnSwitchNumberListener

class AfterNumberSwitchListener internal constructor(
    private val fragment: AccountFragment
) : OnSwitchNumberListener {
    override fun afterNumberSwitch() =
        fragment.binding.run { fragment.initPhoneNumberUser(tvPhoneNumber) }
}

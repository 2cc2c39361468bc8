/*
 * Resets the port-in screen after a number switch by showing the new number, clearing donor and
 * typed number, and reloading donors.
 */
package com.m1.mobile.features.portin

import com.m1.mobile.features.number.OnSwitchNumberListener

class PortInActSwitchNumberListener(private val act: PortInAct) : OnSwitchNumberListener {

    override fun afterNumberSwitch() {
        act.initPhoneNumberUser(act.binding.include.tvPhoneNumber)
        act.selectedDonor = null
        act.binding.etPortInPhoneNumber.setText("")
        act.viewModel.callGetDonorList()
    }
}

package com.m1.mobile.features.number

/**
 * Callback run after the active phone number has been switched.
 */
interface OnSwitchNumberListener {
    fun afterNumberSwitch()
}

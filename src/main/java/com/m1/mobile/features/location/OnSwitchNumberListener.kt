/*
 * Declares one no-argument callback for implementers to run.
 */
package com.m1.mobile.features.location

interface OnSwitchNumberListener {
    fun afterNumberSwitch()
}

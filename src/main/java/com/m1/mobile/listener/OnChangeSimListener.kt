/*
 * Callbacks for steps in a change-SIM flow, each a no-op by default.
 */
package com.m1.mobile.listener

interface OnChangeSimListener {
    fun onVerifyWithSingpass() {}
    fun navigateToRoadshowLink() {}
    fun onRequestSubmitted() {}
}

/*
 * Click callbacks for custom actions, all with empty defaults, so an implementer overrides only
 * the actions it handles and ignores the rest.
 */
package com.m1.mobile.listener

interface OnCustomActionListener {
    fun onConversionClicked() {}

    fun onBackToHomeClicked() {}

    fun onDontShowAgainClicked() {}

    fun onRemindMeLater() {}

    fun onLaunchIxrerexClicked() {}

    fun onPortInInsteadClicked() {}

    fun onRetryPortInClicked() {}

    fun onReregistrationClicked() {}

    fun onMenuAccountClicked() {}

    fun onPortInSessionExpiredClicked() {}

    fun onBackToIdTypesClicked() {}
}

package com.m1.mobile.features.registration.Aflow

import com.m1.mobile.listener.OnCustomActionListener

/**
 * Sends the Ixrerex launch action to the fragment's KYC authorize call.
 */
internal class RegistrationTypeListener(private val fragment :RegistrationTypeFragment) :OnCustomActionListener {
  override fun onLaunchIxrerexClicked() {
    fragment.callAPIGetKYCAuthorize()
  }

}

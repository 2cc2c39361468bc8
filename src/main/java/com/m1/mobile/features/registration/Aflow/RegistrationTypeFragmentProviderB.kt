/*
 * Returns the fragment given to the constructor on every invocation.
 */
package com.m1.mobile.features.registration.Aflow

import androidx.fragment.app.Fragment

class RegistrationTypeFragmentProviderB(private val fragment : Fragment) : Function0<Fragment> {
  override fun invoke(): Fragment {
    return fragment
  }

}

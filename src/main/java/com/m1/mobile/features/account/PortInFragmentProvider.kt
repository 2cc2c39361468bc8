/*
 * A zero-argument function that returns the fragment it was built with.
 */
package com.m1.mobile.features.account

import androidx.fragment.app.Fragment

class PortInFragmentProvider(
    private val fragment: Fragment
) : Function0<Fragment> {
    override fun invoke() = fragment
}

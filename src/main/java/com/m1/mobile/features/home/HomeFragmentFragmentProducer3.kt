/*
 * Each invocation yields the fragment supplied when this producer was built.
 */
package com.m1.mobile.features.home

import androidx.fragment.app.Fragment

class HomeFragmentFragmentProducer3(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}

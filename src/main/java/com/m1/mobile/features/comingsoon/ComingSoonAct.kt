/*
 * Shows a static placeholder layout. The button only calls finish(), so the user lands on whatever
 * screen is below in the back stack, not necessarily the dashboard.
 */
package com.m1.mobile.features.comingsoon

import android.os.Bundle
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.databinding.ActivityComingSoonBinding
import com.m1.mobile.utils.ext.onClick

/**
 * Placeholder screen for features that are not available yet; the button returns to the screen
 * that opened it.
 */
class ComingSoonAct : BaseActivity() {

    private lateinit var binding: ActivityComingSoonBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityComingSoonBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBackToDashboard.onClick {
            finish()
        }
    }
}

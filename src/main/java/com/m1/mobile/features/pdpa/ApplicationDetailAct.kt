/*
 * Shows an application detail screen: a transparent toolbar whose action opens notifications, the
 * current phone number in an included header, and a number chooser whose switch callback redraws
 * that number.
 */
package com.m1.mobile.features.pdpa

import android.os.Bundle
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.databinding.ActivityApplicationDetailBinding
import com.m1.mobile.features.number.OnSwitchNumberListener
import com.m1.mobile.utils.ext.goToNotificationsScreen
import com.m1.mobile.utils.ext.onClick

class ApplicationDetailAct: BaseActivity() {
    private lateinit var binding: ActivityApplicationDetailBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned here before any other use; the click handler below reads
        // it, and a lateinit field throws if it is read while unset.
        binding = ActivityApplicationDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActionBar(
            binding.toolBar, getString(R.string.labelApplicationDetail),
            style = ToolbarStyle.TRANSPARENT_NOTIFICATION.toString()
        ) { goToNotificationsScreen() }

        binding.include.tvPhoneNumber.initPhoneNumberUser()

        initOnClickView()
    }

    private fun initOnClickView() {
        binding.include.linChooseNumber.onClick {
            showBottomSheetChooseNumber(object : OnSwitchNumberListener {
                override fun afterNumberSwitch() {
                    // Fills in the phone number again after a switch so the header shows the newly
                    // chosen one.
                    binding.include.tvPhoneNumber.initPhoneNumberUser()
                }
            })
        }
    }
}

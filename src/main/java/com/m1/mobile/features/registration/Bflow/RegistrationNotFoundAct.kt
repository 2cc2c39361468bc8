/*
 * Builds a dead-end screen: it inflates the layout, gives the white toolbar its title, writes the
 * "id" extra into the message and wires the only button back to the login screen.
 */
package com.m1.mobile.features.registration.Bflow

import android.os.Bundle
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.databinding.ActivityRegistrationNotFoundBinding
import com.m1.mobile.utils.ext.navigateToLoginScreen
import com.m1.mobile.utils.ext.onClick

/**
 * Shown when the account lookup for the recorded document (extra "id") finds no account.
 */
class RegistrationNotFoundAct : BaseActivity() {
    private lateinit var binding: ActivityRegistrationNotFoundBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegistrationNotFoundBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(binding.toolBar, getString(R.string.reg_labelRegistrationNotFound), ToolbarStyle.WHITE.toString())
        // A missing "id" extra becomes an empty string, so the message still formats, only without
        // the document.
        binding.tvMessage.text = getString(R.string.reg_labelRegistrationNotFoundDesc, intent.getStringExtra("id").orEmpty())
        binding.btnBackToLoginPage.onClick { navigateToLoginScreen() }
    }
}

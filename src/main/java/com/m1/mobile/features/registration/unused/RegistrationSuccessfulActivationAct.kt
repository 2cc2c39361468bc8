/*
 * Shows the result of an account activation, taken from the "messageResult" intent extra. The
 * exact value "Complete data" is replaced by a localized success label. Any other text is shown as
 * received, and a missing extra leaves the label empty. The login button and the back key both
 * lead to the login screen.
 */
package com.m1.mobile.features.registration.unused

import android.os.Bundle
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.databinding.ActivityRegistrationSuccessfulActivationBinding
import com.m1.mobile.utils.ext.navigateToLoginScreen
import com.m1.mobile.utils.ext.onClick

class RegistrationSuccessfulActivationAct : BaseActivity() {
    private lateinit var binding: ActivityRegistrationSuccessfulActivationBinding
    /**
     * Overwritten in onCreate from the intent, so it becomes null when the extra is absent.
     */
    var messageResult: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegistrationSuccessfulActivationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        messageResult = intent.getStringExtra("messageResult")
        if (messageResult == "Complete data") {
            binding.tvMessageResult.text = getString(R.string.labelActivationSuccess)
        }
        else {
            binding.tvMessageResult.text = messageResult
        }

        initOnClickView()
    }

    private fun initOnClickView() {
        binding.btnLogin.onClick { this.navigateToLoginScreen() }
    }

    /**
     * Back never returns to the previous screen and always goes to login, the same as the button.
     */
    override fun onBackPressed() {
        this.navigateToLoginScreen()
    }
}

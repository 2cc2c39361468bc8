/*
 * Shows the re-registration success message, with the text chosen by the "isSingpass" intent
 * extra. The user is sent back to login either by the button or by the back key.
 */
package com.m1.mobile.features.registration

import android.content.Intent
import android.os.Bundle
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.databinding.ActivityReregistrationSuccessfulBinding
import com.m1.mobile.features.auth.login.LoginAct
import com.m1.mobile.utils.ext.navigateToLoginScreen
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.replaceNewLine

class ReRegistrationSuccessfulAct : BaseActivity() {
    private lateinit var binding: ActivityReregistrationSuccessfulBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReregistrationSuccessfulBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initOnClickView()
    }

    private fun initView() {
        var bodyMsg = getString(R.string.labelReRegistrationSuccessful)

        // A missing extra defaults to false, so the standard message is used.
        if (intent.getBooleanExtra("isSingpass", false)) {
            bodyMsg = getString(R.string.labelReRegistrationSuccessfulSingpass)
        }

        // replaceNewLine runs after the text is chosen, so both variants get the same treatment.
        binding.tvMessageResult.text = bodyMsg.replaceNewLine()
    }

    private fun initOnClickView() {
        binding.btnBackToLoginPage.onClick {
            navigateToLoginScreen()
        }
    }

    override fun onBackPressed() {
        val i = Intent(this@ReRegistrationSuccessfulAct, LoginAct::class.java).apply {
            // CLEAR_TASK together with NEW_TASK starts login in a fresh task, removing this screen
            // and everything beneath it from the back stack.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(i)
    }
}

/*
 * Shows the final screen of a conversion. It reads an optional RegistrationParamData extra to pick
 * the OK button label and the HTML message, and it sends the user to the login screen whether they
 * tap OK or press back.
 */
package com.m1.mobile.features.registration.conversion

import android.os.Bundle
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.databinding.ActivityConversionSuccessfulBinding
import com.m1.mobile.utils.ext.navigateToLoginScreen
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.setTextViewHTML

class ConversionSuccessfulAct : BaseActivity() {

    private lateinit var binding: ActivityConversionSuccessfulBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversionSuccessfulBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initOnClickView()
        initView()

    }

    private fun initView() {
        // Keyed by the class's simple name. A missing extra gives null, which keeps the default
        // button label and the default message.
        val regData = intent.getParcelableExtra<RegistrationParamData>(RegistrationParamData::class.simpleName)

        if (regData?.isSuccessfulButtonLogout == true) {
            binding.btnOK.text = getString(R.string.labelLogoutSpace)
        }

        setTextViewHTML(
            this,
            binding.tvMessageResult,
            regData?.conversionMessage ?: getString(R.string.labelConversionSuccessfulHTML)
        )
    }



    private fun initOnClickView() {
        binding.btnOK.onClick {
            navigateToLoginScreen()
        }
    }

    /**
     * Back does not return to the previous screen; like the OK button, it goes to the login
     * screen.
     */
    override fun onBackPressed() {
        navigateToLoginScreen()
    }
}

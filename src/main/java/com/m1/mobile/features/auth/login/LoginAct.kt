/*
 * Login screen. The send button hands the typed number to LoginViewModel, and this screen observes
 * its loader, its login result and its re-registration signal. A successful login opens OTPAct
 * with the normalized number, and an error shows the server's meta message or the result's
 * message. The re-registration signal carries a meta whose app_config supplies the SIM serial and
 * the Singpass switch for the registration parameters.
 */
package com.m1.mobile.features.auth.login

import android.content.Intent
import android.os.Bundle
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.vm.LoginViewModel
import com.m1.mobile.databinding.ActivityLoginBinding
import com.m1.mobile.features.auth.otp.OTPAct
import com.m1.mobile.features.registration.newflow.ChooseNumberActivationAct
import com.m1.mobile.features.registration.newflow.SelectSIMTypeBottomSheetDialog
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Log in with the phone number: api/login sends an OTP, then OTPAct verifies it. A number the
 * operator asks to re-register gets the re-registration dialog, which starts the registration
 * flow. Sign-up opens the SIM type choice. Started with the extra `portIn` (and `simType`), the
 * screen goes straight on to the port-in tab of the new-line flow.
 */
class LoginAct : BaseActivity() {

    private lateinit var binding: ActivityLoginBinding
    private val loginViewModel by viewModel<LoginViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnSendOTP.onClick {
            loginViewModel.callPostLogin(binding.etPhoneNumber.text.toString())
        }
        binding.btnSignUp.onClick {
            SelectSIMTypeBottomSheetDialog().show(supportFragmentManager, SelectSIMTypeBottomSheetDialog.TAG)
        }
        observeLogin()

        // Runs only on first creation, so a recreated activity (after rotation, for example) does
        // not push the new-line flow a second time. The portIn value is checked only for presence.
        if (savedInstanceState == null && intent.getStringExtra("portIn") != null) {
            startActivity(
                Intent(this, ChooseNumberActivationAct::class.java)
                    .putExtra("simType", intent.getBooleanExtra("simType", false))
            )
        }
    }

    private fun observeLogin() {
        loginViewModel.loginLoader.observe(this) { if (it) showLoader() else hideLoader() }
        loginViewModel.loginObject.observe(this) {
            when (it.status) {
                // OTPAct receives the number as normalizePhoneNumber returns it, read from the
                // field when the result arrives.
                Status.SUCCESS -> startActivity(
                    Intent(this, OTPAct::class.java).putExtra(
                        "phoneNumber", loginViewModel.normalizePhoneNumber(binding.etPhoneNumber.text.toString())
                    )
                )
                // Uses the server's meta message first and falls back to the result's own message.
                Status.ERROR -> toast(it.meta?.message ?: it.message.toString())
                else -> Unit
            }
        }
        loginViewModel.reRegistrationFlowObject.observe(this) { meta ->
            M1Dialog.showReRegistrationDialog(this, meta.message.toString()) {
                // The confirm action builds the parameters for a re-registration with
                // isReRegistration set to true. A missing app_config leaves sim and the Singpass
                // switch null.
                val param = RegistrationParamData(
                    msisdnObject = loginViewModel.normalizePhoneNumber(binding.etPhoneNumber.text.toString()),
                    sim = meta.app_config?.sn,
                    isReRegistration = true,
                    isSingpassDisableForReRegistration = meta.app_config?.re_registration_disable_singpass
                )
                // The flow name is saved before SingpassAct starts, so it is already in storage
                // when that screen opens.
                m1Storage.saveSingpassFlow("activation")
                startActivity(Intent(this, SingpassAct::class.java).putExtra(RegistrationParamData::class.simpleName, param))
            }.show()
        }
    }
}

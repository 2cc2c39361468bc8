/*
 * Lets the user enter another phone number, asks the login view model to request an OTP for it,
 * and opens the OTP screen on success. onCreate binds the layout and toolbar, disables the add
 * button when storage already holds the limit, wires the click, and registers the observers. The
 * click passes the raw field text to the view model, and the result comes back through the
 * observed loginObject.
 */
package com.m1.mobile.features.number

import android.content.Intent
import android.os.Bundle
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.vm.LoginViewModel
import com.m1.mobile.databinding.ActivityAddPhoneNumberBinding
import com.m1.mobile.features.auth.otp.OTPAct
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.replaceNewLine
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.toastDebug
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddPhoneNumberAct : BaseActivity() {
    private lateinit var binding: ActivityAddPhoneNumberBinding
    private val loginViewModel: LoginViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddPhoneNumberBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(binding.toolBar, getString(R.string.labelAddPhoneNumber),
            ToolbarStyle.TRANSPARENT.toString())
        initView()
        initOnClickView()
        observeAddNumber()
    }

    private fun initView() {
        val numbers = m1Storage.getUserNumbers()
        val count = numbers?.size
        // A null list from storage leaves the button enabled, while three or more stored numbers
        // disable it with the maximum-numbers message.
        if (count != null && count >= 3) {
            binding.btnAddPhoneNumber.disableButton(getString(R.string.errorMaximumNumbers))
        }
    }

    private fun initOnClickView() {
        // If either view-model check returns true, the click stops here and no login request is
        // sent.
        binding.btnAddPhoneNumber.onClick {
            //check for more than 3 phone Number
            if (loginViewModel.isMoreThan3Numbers()) {
                return@onClick
            }
            //check if number already in list
            if (loginViewModel.isNumberAlreadyAdded(binding.etPhoneNumber.text.toString())) {
                return@onClick
            }
            loginViewModel.callPostLogin(binding.etPhoneNumber.text.toString())
        }
    }

    private fun observeAddNumber() {
        loginViewModel.loginLoader.observe(this) { goToPortal ->
            if (goToPortal) {
                showLoader()
            } else {
                hideLoader()
            }
        }
        // observe user otp
        // and after -> route to OTP screen
        loginViewModel.loginObject.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // Success with null data does nothing. The extra reads the field again when
                    // the result arrives and normalizes it, so the OTP screen receives the
                    // normalized form.
                    it.data?.let { otp ->
                        toastDebug("Please Insert : ${otp.otp}")
                        val intent = Intent(this, OTPAct::class.java)
                        startActivity(
                            intent.putExtra(
                                "phoneNumber",
                                loginViewModel.normalizePhoneNumber(binding.etPhoneNumber.text.toString())
                            )
                        )
                    }
                }
                // An error status shows its message as a toast, and any other status is ignored.
                Status.ERROR -> {
                    toast(it.message.toString())
                }
            }
        }

        // observe re-registration flow
        loginViewModel.reRegistrationFlowObject.observe(this){
            // Every re-registration event shows a dialog with the message after replaceNewLine,
            // even when the event or its message is null.
            showSimpleDialog(it?.message.replaceNewLine())
        }
    }
}

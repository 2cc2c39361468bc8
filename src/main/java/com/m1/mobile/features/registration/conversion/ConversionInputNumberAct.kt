/*
 * Takes a phone number for the conversion flow, logs in with it, checks it by OTP and then opens
 * the Singpass screen. Tapping Next posts the login straight away when a token is stored;
 * otherwise it asks for a new token, and the token observer then posts the login. A successful
 * login starts OTPAct through the result launcher, and only a RESULT_OK from it leads on to
 * SingpassAct. An "Unauthenticated." error clears the token and starts the token-then-login chain
 * again. Re-registration responses show a sheet that either opens Singpass with new data or goes
 * back to login.
 */
package com.m1.mobile.features.registration.conversion

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.vm.GeneralViewModel
import com.m1.mobile.data.vm.LoginViewModel
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.databinding.ActivityConversionInputNumberBinding
import com.m1.mobile.features.auth.otp.OTPAct
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.listener.OnCustomActionListener
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.navigateToLoginScreen
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.toastDebug
import org.koin.androidx.viewmodel.ext.android.viewModel

class ConversionInputNumberAct : BaseActivity() {
    lateinit var binding: ActivityConversionInputNumberBinding
    /**
     * Read from the intent in onCreate and stays null if no extra was sent; every ?. use then
     * skips its update, and null is forwarded to the next screens.
     */
    private var registrationParamData: RegistrationParamData? = null
    private val loginViewModel: LoginViewModel by viewModel()
    private val generalViewModel: GeneralViewModel by viewModel()
    private val registrationViewModel: RegistrationViewModel by viewModel()
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversionInputNumberBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(
            binding.toolBar, getString(R.string.labelUpdateToNRIC), ToolbarStyle.WHITE.toString()
        )

        // The extra key is the class's simple name, the same key used when this object is passed
        // to OTPAct and SingpassAct.
        registrationParamData = intent.getParcelableExtra(RegistrationParamData::class.simpleName)
        initOnClickView()
        observeLogin()
        // Registered during onCreate because the Activity Result API requires registration before
        // the activity is started; the launcher is only used later, from the login observer.
        handleActivityResult()
    }

    private fun handleActivityResult() {
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Any other result code, such as a cancel, leaves the user on this screen.
                navigateToNextScreen()
            }
        }
    }

    private fun initOnClickView() {
        binding.apply {
            btnNext.onClick {
                if (M1Storage().getTokenResponse() != null) {
                    loginViewModel.callPostLogin(
                        binding.etPhoneNumber.text.toString(), registrationParamData?.sourceFlow
                    )
                } else {
                    // The login is not posted here; the tokenObject observer posts it once a token
                    // arrives.
                    generalViewModel.callGetGenerateToken()
                }
            }
        }
    }

    private fun observeLogin() {
        // Statuses other than SUCCESS and ERROR are ignored.
        generalViewModel.tokenObject.observe(this) { it ->
            when (it.status) {
                Status.SUCCESS -> {
                    loginViewModel.callPostLogin(
                        binding.etPhoneNumber.text.toString(), registrationParamData?.sourceFlow
                    )
                }

                Status.ERROR -> {
                    toast(it.message.toString())
                }
            }
        }
        // Both loaders drive the same overlay, so whichever one emits last decides whether it is
        // visible.
        registrationViewModel.registrationLoader.observe(this) { loader ->
            if (loader) {
                showLoader()
            } else {
                hideLoader()
            }
        }
        loginViewModel.loginLoader.observe(this) { loader ->
            if (loader) {
                showLoader()
            } else {
                hideLoader()
            }
        }
        loginViewModel.loginObject.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { response ->
                        toastDebug("Please Insert : ${response.otp}")
                        // Updates the shared parameter object in place, so OTPAct and later
                        // SingpassAct get the typed number. OTPAct's phoneNumber extra, by
                        // contrast, is the msisdn from the server response.
                        registrationParamData?.msisdnObject = binding.etPhoneNumber.text.toString()
                        registrationParamData?.isOtpNumber = true
                        val intent = Intent(this@ConversionInputNumberAct, OTPAct::class.java)
                            .putExtra("phoneNumber", response.msisdn)
                            .putExtra("sourceFLow", "conversion")
                            .putExtra(
                                RegistrationParamData::class.simpleName, registrationParamData
                            )
                        // Launched for a result so that handleActivityResult decides whether to
                        // continue to Singpass.
                        activityResultLauncher.launch(intent)
                    }
                }

                Status.ERROR -> {
                    // Expired token: drop it and request a new one, which retries the login
                    if (it.message?.contains("Unauthenticated.") == true) {
                        M1Storage().removeTokenResponse()
                        generalViewModel.callGetGenerateToken()
                    } else {
                        // Any other error message shows the bottom sheet built from the response
                        // meta.
                        showErrorBottomSheetDialog(it?.meta)
                    }
                }
            }
        }

        loginViewModel.reRegistrationFlowObject.observe(this) { response ->
            showErrorBottomSheetDialog(meta = response, isEsim = null, object :
                OnCustomActionListener {
                override fun onReregistrationClicked() {
                    // Builds new data instead of reusing registrationParamData, so only the typed
                    // number, the SIM value and the two re-registration flags are carried forward.
                    val param = RegistrationParamData(
                        msisdnObject = binding.etPhoneNumber.text.toString(),
                        sim = response?.app_config?.sn,
                        isReRegistration = true,
                        isSingpassDisableForReRegistration = response?.app_config?.re_registration_disable_singpass
                    )
                    navigateToNextScreenReRegistration(param)
                }

                override fun onBackToHomeClicked() {
                    navigateToLoginScreen()
                }
            })
        }
    }


    private fun navigateToNextScreen() {
        // Stores the flow name before the Singpass screen starts; both navigation methods store
        // the same value.
        m1Storage.saveSingpassFlow("activation")
        startActivity(
            Intent(this, SingpassAct::class.java).putExtra(
                RegistrationParamData::class.simpleName, registrationParamData
            )
        )
    }

    /**
     * Internal rather than private, and called from the re-registration sheet's listener with the
     * data built there.
     */
    internal fun navigateToNextScreenReRegistration(param: RegistrationParamData) {
        m1Storage.saveSingpassFlow("activation")
        startActivity(
            Intent(this@ConversionInputNumberAct, SingpassAct::class.java).putExtra(
                RegistrationParamData::class.simpleName, param
            )
        )
    }
}

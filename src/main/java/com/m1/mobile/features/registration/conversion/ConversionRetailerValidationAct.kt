/*
 * Lets the user enter or scan an activation code for the conversion registration flow, validates
 * it through the view model, and then moves on to number input. Tapping Verify builds a
 * RegistrationParamData from the text field and posts it. The validation observer copies KYC and
 * booth fields into it, then either opens the OTP screen or navigates at once. Tapping Scan first
 * asks for camera permission and opens the barcode scanner only once it is granted. The scanner's
 * result fills the text field.
 */
package com.m1.mobile.features.registration.conversion

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.databinding.ActivityConversionRetailerValidationBinding
import com.m1.mobile.features.auth.otp.OTPAct
import com.m1.mobile.features.registration.activation.RegistrationBarcodeScannerAct
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.toastDebug
import net.nightwhistler.htmlspanner.HtmlSpanner
import org.koin.androidx.viewmodel.ext.android.viewModel

class ConversionRetailerValidationAct : BaseActivity() {
    private val registrationViewModel by viewModel<RegistrationViewModel>()
    private lateinit var requestActivationCode: ActivityResultLauncher<Intent>
    private lateinit var binding: ActivityConversionRetailerValidationBinding
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Rebuilt on each Verify tap and filled in by the validation result; before the first tap it
     * is null, so the safe calls below set nothing and null is passed on.
     */
    private var registrationParamData: RegistrationParamData? = null
    /**
     * Request code sent with the camera permission request and matched again in
     * onRequestPermissionsResult; both places read this one field.
     */
    private var SCAN_ACTIVATION_CODE = 100
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversionRetailerValidationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initOnClickListener()
        observeRegistration()
        // Both result launchers are registered here in onCreate, which the activity result API
        // requires before the activity is started; they are only launched later from click or
        // observer callbacks.
        handleActivityResult()
    }

    private fun initView() {
        initActionBar(
            binding.toolBar, getString(R.string.labelTitleActivationCode), ToolbarStyle.WHITE.toString()
        )
        val spanner = HtmlSpanner()
        binding.tvActivationCodeDesc.text = spanner.fromHtml(getString(R.string.labelInputActivationCodeDescription))
    }

    private fun handleActivityResult() {
        requestActivationCode =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    if (null != data) {
                        // The scanner hands back the code under the "barcode" extra; a cancelled
                        // scan or a missing intent leaves the field as it was.
                        val mCode = data.getStringExtra("barcode")
                        binding.etScanActivationCode.setText(mCode)
                    }
                }
            }

        activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // The OTP screen returns the token under "conversion". It is stored and copied
                    // into the params even when null, and only RESULT_OK navigates on, so backing
                    // out keeps the user here.
                    val activationToken = result.data?.getStringExtra("conversion")
                    M1Storage().saveActivationToken(activationToken)
                    registrationParamData?.activationToken = activationToken
                    navigateToNextScreen()
                }
            }
    }

    private fun observeRegistration() {
        registrationViewModel.registrationLoader.observe(this) {
            if (it) showLoader() else hideLoader()
        }
        registrationViewModel.validationCodeResult.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    registrationParamData?.kycType = it.data?.second?.getKyc_type()
                    registrationParamData?.disableSaveNumber = it.data?.second?.getDisable_save_number()
                    // If the response pair or its second part is missing, the safe-call chain
                    // yields null and toString turns it into the text "null".
                    registrationParamData?.boothId = it.data?.second?.getId().toString()
                    registrationParamData?.pKycType = it.data?.second?.getP_kyc_type()
                    // Comparing with true treats a missing response or a null flag as no OTP
                    // needed.
                    val otpRequest = it.data?.first?.requested_otp == true
                    if (otpRequest) {
                        if (it.data?.second?.getOtp_request_code() != null) {
                            toastDebug("OTP Code: ${it.data?.second?.getOtp_request_code()}")
                        }
                        hideLoader()
                        val intent = Intent(this, OTPAct::class.java).putExtra(
                            "phoneNumber",
                            it.data?.second?.getOtp_request_msisdn()
                        ).putExtra(
                            "sourceFLow",
                            "conversion"
                        ).putExtra(RegistrationParamData::class.java.simpleName, registrationParamData)
                        // Launched through activityResultLauncher so the token the OTP screen
                        // returns reaches the handler registered above.
                        activityResultLauncher.launch(intent)
                    } else {
                        val activationToken = it.data?.first?.activation_token
                        // Only a non-empty token replaces the stored one set on Verify; otherwise
                        // the params keep that earlier value.
                        if(activationToken.isNullOrEmpty().not()) {
                            registrationParamData?.activationToken = activationToken
                            M1Storage().saveActivationToken(activationToken)
                        }
                        navigateToNextScreen()
                    }
                }

                Status.ERROR -> {
                    hideLoader()
                    // The loader is hidden first so it does not stay over the error sheet.
                    showErrorBottomSheetDialog(it?.meta)
                }
            }
        }
    }

    private fun navigateToNextScreen() {
        // This activity is not finished, so going back from the next screen returns here with the
        // last params.
        m1Storage.saveSingpassFlow("activation")
        startActivity(
            Intent(this, ConversionInputNumberAct::class.java).putExtra(
                RegistrationParamData::class.java.simpleName, registrationParamData
            ))
    }

    private fun initOnClickListener() {
        binding.btnScanCode.onClick {
            requestPermission(SCAN_ACTIVATION_CODE)
        }

        binding.btnVerify.onClick {
            if (!validateRequestData()) return@onClick
            val activationCode = binding.etScanActivationCode.text.toString()
            // Seeds the params with any previously saved activation token, or an empty string when
            // none is stored.
            val flow = M1Storage().getActivationToken() ?: ""
            registrationParamData = RegistrationParamData(
                activationCode = activationCode, sourceFlow = "conversion",
                isConversion = true, isFromPortIn = false
            ).apply {
                this.activationToken = flow
            }
            registrationViewModel.postCodeValidation(registrationParamData)
        }
    }

    private fun validateRequestData(): Boolean {
        // Only an empty field is rejected; a value of spaces passes and is sent as typed.
        if (binding.etScanActivationCode.text.toString().isEmpty()) {
            showErrorBottomSheetDialog(getString(R.string.errorActivationCodeEmpty))
            return false
        }
        return true
    }
    private fun requestPermission(code: Int) {
        ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), code)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == SCAN_ACTIVATION_CODE) {
            // grantResults can be empty when the request is interrupted; only index 0 is read
            // because one permission was asked for.
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                requestActivationCode.launch(
                    Intent(
                        this, RegistrationBarcodeScannerAct::class.java
                    ).putExtra(
                        "title", getString(R.string.labelMaxxActivationCode)
                    ).putExtra("desc", getString(R.string.labelMaxxActivationCodeDesc))
                )
            } else {
                showErrorBottomSheetDialog(getString(R.string.permission_denied_camera))
            }
        }
    }
}

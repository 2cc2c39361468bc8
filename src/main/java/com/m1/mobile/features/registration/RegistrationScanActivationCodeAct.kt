/*
 * Lets the user type or scan an activation code during registration, has RegistrationViewModel
 * validate it, and then moves to the OTP screen, the MSISDN confirmation screen or
 * RegistrationTypeAct. onCreate reads intent extras to set the texts, wires the buttons, observes
 * two view-model results and registers the scanner launcher. The scan button asks for camera
 * permission, and the permission callback starts the scanner through that launcher, which writes
 * the returned barcode into the input field. Next posts the code for validation. The validation
 * observer fills registrationParamData and picks a route, and outside flow B, when no OTP is
 * requested, it asks for the KYC method, whose observer does the final navigation.
 */
package com.m1.mobile.features.registration

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.databinding.ActivityRegistrationScanActivationNumberBinding
import com.m1.mobile.features.auth.otp.OTPAct
import com.m1.mobile.features.registration.Aflow.RegistrationTypeAct
import com.m1.mobile.features.registration.Bflow.RegistrationConfirmMSISDNAct
import com.m1.mobile.features.registration.activation.RegistrationBarcodeScannerAct
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.toastDebug
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RegistrationScanActivationCodeAct : BaseActivity() {
    /**
     * Created on first access and only touched from main-thread lifecycle and observer callbacks,
     * so no lazy synchronisation is used.
     */
    private val registrationViewModel: RegistrationViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel()
    }

    private lateinit var binding: ActivityRegistrationScanActivationNumberBinding

    /**
     * Stays null until a validation succeeds; the navigation helpers send whatever it holds at
     * that moment.
     */
    private var registrationParamData: RegistrationParamData? = null
    private var registrationRequest: RegistrationRequest? = null
    private lateinit var previewRequest: ActivityResultLauncher<Intent>
    /**
     * True only when the "flag" extra equals "isFlowB" exactly; a missing extra leaves it false.
     * It changes the header and sends a validated code to MSISDN confirmation instead of the KYC
     * lookup.
     */
    var isFlowB = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityRegistrationScanActivationNumberBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        registrationRequest = intent.getParcelableExtra("registration")
        initOnClickListener()
        observeRegistration()
        // registerForActivityResult has to run while the activity is being created, and
        // previewRequest must be assigned before onRequestPermissionsResult launches it.
        handleActivityResult()
        registrationViewModel.setIsFromRegistration(true)
    }

    private fun initView() {
        isFlowB = intent.getStringExtra("flag") == "isFlowB"

        var title = getString(R.string.labelSignUpNewAccount)
        if (isFlowB) {
            title = getString(R.string.labelAddSIMToMyAccount)
            binding.tvHeader.text = getString(R.string.labelScanActivationCodeHeader)
        }
        initActionBar(binding.toolBar, title, ToolbarStyle.WHITE.toString())

        // The extra is keyed by the class's simple name. "online" shows the sample-receipt link
        // and "offline" hides it; any other value or a missing extra leaves the layout's own texts
        // and visibility.
        val registrationParamData = intent.getParcelableExtra<RegistrationParamData?>(RegistrationParamData::class.simpleName)
        if (registrationParamData?.orderType == "online") {
            binding.tvDescription.text = getString(R.string.labelMaxxActivationOnline)
            binding.tvSampleReceipt.visibility = View.VISIBLE
        } else if (registrationParamData?.orderType == "offline") {
            binding.tvDescription.text = getString(R.string.labelMaxxActivationOffline)
            binding.tvSampleReceipt.visibility = View.GONE
        }
    }

    private fun initOnClickListener() {
        binding.btnNext.onClick {
            // Read again on each click, so every submission sends the unchanged intent values; a
            // missing extra sends nulls for all three.
            val registrationParamData = intent.getParcelableExtra<RegistrationParamData?>(RegistrationParamData::class.simpleName)
            showLoader()
            val activationCode = binding.etScanActivationCode.text.toString()
            // The loader shown above is hidden by the validationResult observer, or later by the
            // KYC observer.
            registrationViewModel.postValidateCode(
                activationCode,
                registrationParamData?.sim,
                registrationParamData?.msisdnObject,
                registrationParamData?.isESim
            )
        }

        binding.btnScanCode.onClick {
            // Request code 2 is handled in onRequestPermissionsResult
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 2)
        }

        binding.tvSampleReceipt.onClick {
            M1Dialog.showReceiptDialog(this).show()
        }
    }

    private fun handleActivityResult() {
        previewRequest =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // A cancelled scan or a result without data leaves the typed code as it was.
                if (it.resultCode == Activity.RESULT_OK) {
                    val intent = it.data
                    intent?.let {
                        val barcode = intent.getStringExtra("barcode")
                        binding.etScanActivationCode.setText(barcode)
                    }
                }
            }
    }

    private fun observeRegistration() {
        registrationViewModel.validationResult.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // Replaced on each success with a fresh copy from the intent, so fields set by
                    // an earlier attempt do not carry over. The code stored is whatever the field
                    // holds when the result arrives.
                    registrationParamData = intent.getParcelableExtra(RegistrationParamData::class.simpleName)
                    registrationParamData?.activationCode = binding.etScanActivationCode.text.toString()
                    registrationParamData?.kycType = it.data?.second?.getKyc_type()
                    registrationParamData?.disableSaveNumber = it.data?.second?.getDisable_save_number()
                    registrationParamData?.boothId = it.data?.second?.getId().toString()

                    // it.data is a pair: first carries requested_otp and activation_token, second
                    // carries the KYC type, booth id and OTP details. A requested OTP takes
                    // precedence over both other routes.
                    if(it.data?.first?.requested_otp == true){
                        if(it.data?.second?.getOtp_request_code() != null){
                            toastDebug("OTP Code: " + it.data?.second?.getOtp_request_code())
                        }
                        hideLoader()
                        startActivity(
                            Intent(
                                this,
                                OTPAct::class.java
                            ).putExtra("phoneNumber", it.data?.second?.getOtp_request_msisdn()).putExtra(RegistrationParamData::class.simpleName, registrationParamData)
                        )

                    } else {
                        // The token is saved to registrationParamData and M1Storage only when it
                        // is non-empty; otherwise neither is changed.
                        if (it.data?.first?.activation_token != null && it.data?.first?.activation_token?.isNotEmpty() == true) {
                            registrationParamData?.activationToken = it.data?.first?.activation_token
                            val activationToken = M1Storage()
                            activationToken.saveActivationToken(it.data?.first?.activation_token)
                        }

                        if (isFlowB){
                            hideLoader()
                            startActivity(
                                Intent(
                                    this,
                                    RegistrationConfirmMSISDNAct::class.java
                                ).putExtra(RegistrationParamData::class.simpleName, registrationParamData)
                            )
                            // Ends this observer callback so nothing more runs for flow B.
                            return@observe

                        } else {
                            // The loader stays up until the kycMethodObject observer hides it.
                            registrationViewModel.getKYCMethod()
                        }
                    }
                }

                Status.ERROR -> {
                    hideLoader()
                    showSimpleDialog(it.message.toString())
                }
                else -> {}
            }
        }

        // Hides the loader on every emission before checking its status.
        registrationViewModel.kycMethodObject.observe(this) {
            hideLoader()
            when (it.status) {
                Status.SUCCESS -> {
                    if (it.data?.getUse_singpass_as_default_kyc() == true) {
                        navigateToNewRegistrationType()
                    } else {
                        navigateToOldRegistrationType()
                    }
                }

                // A failed KYC lookup falls back to the same route as the Singpass-default case.
                Status.ERROR -> navigateToNewRegistrationType()
                else -> {}
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Ignores requests other than the camera request made by the scan button.
        if (requestCode == 2) {
            // An empty result, as when the permission dialog is interrupted, is handled as a
            // denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                previewRequest.launch(
                    Intent(
                        this,
                        RegistrationBarcodeScannerAct::class.java
                    ).putExtra("title", getString(R.string.labelMaxxActivationCode))
                        .putExtra("desc", getString(R.string.labelMaxxActivationCodeDesc))
                )
            } else {
                toast(getString(R.string.permission_denied_camera))
            }
        }
    }

    /**
     * Starts RegistrationTypeAct with registrationParamData as filled in the validation success
     * branch.
     */
    private fun navigateToNewRegistrationType() {
        startActivity(
            Intent(
                this,
                RegistrationTypeAct::class.java
            ).putExtra(RegistrationParamData::class.simpleName, registrationParamData)
        )
    }

    /**
     * Builds the same intent as navigateToNewRegistrationType, with the same target and extra.
     */
    private fun navigateToOldRegistrationType() {
        startActivity(
            Intent(
                this,
                RegistrationTypeAct::class.java
            ).putExtra(RegistrationParamData::class.simpleName, registrationParamData)
        )
    }
}

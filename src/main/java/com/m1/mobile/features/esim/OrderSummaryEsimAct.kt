/*
 * Runs an eSIM order confirmation screen: the user asks for an email OTP, enters it, and on
 * success the eSIM switch is requested and a QR code is received. Data flows through ESimViewModel
 * in a fixed chain. Get OTP calls requestOTPESim, Submit calls verifyOTPESim, a successful
 * verification feeds its auth_code into switchESim, and a successful switch stores the QR values
 * and shows EsimRequestedDialog. The onRequestSubmitted callback later hands those stored values
 * to SimManagementAct. The email field, the QR fields and the binding are shared state between the
 * watchers, click handlers and observers.
 */
package com.m1.mobile.features.esim

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.ESimRequestType
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.vm.ESimViewModel
import com.m1.mobile.databinding.ActivityEsimOrderSummaryBinding
import com.m1.mobile.listener.OnChangeSimListener
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.enableButton
import com.m1.mobile.utils.ext.isValidEmail
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.toastDebug
import com.m1.mobile.utils.ext.visible
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements OnChangeSimListener so that onRequestSubmitted can end this screen once the request
 * has been submitted.
 */
class OrderSummaryEsimAct : BaseActivity(), OnChangeSimListener {

    private lateinit var binding: ActivityEsimOrderSummaryBinding
    private val esimViewModel by viewModel<ESimViewModel>()
    /**
     * Starts as the intent extra, and checkValidityEmailAndOtp then overwrites it from tvEmail on
     * every keystroke in either input field.
     */
    private var email: String = ""
    /**
     * May be null when the extra is absent, and it is passed to the view model as is.
     */
    private val idNumber by lazy { intent.getStringExtra("idNumber") }

    /**
     * Both QR fields stay empty until a successful switchESim response fills them, and
     * onRequestSubmitted reads them.
     */
    private var qrCode: String = ""
    private var qrAddress: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEsimOrderSummaryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        disableScreenshot()
        initActionBar(binding.toolBar, getString(R.string.labelESIMOrder), ToolbarStyle.WHITE.toString())
        initLayout()
        initOnClickView()
        observeESim()
    }

    private fun initLayout() {
        email = intent.getStringExtra("email").orEmpty()
        binding.btnSubmit.disableButton()
        initPhoneNumberUser(binding.tvMaxxLine)
        binding.tvICCID.text = m1Storage.getLoginResponse()?.iccid

        // With no email extra, the user types an address in etEnterEmail, and tvEmail is hidden
        // but still holds the mirrored text.
        if (email.isEmpty()) {
            binding.tvEmail.visible(false)
            binding.etEnterEmail.visible(true)
        } else {
            binding.tvEmail.text = email
            binding.tvEmail.visible(true)
            binding.etEnterEmail.visible(false)
        }

        binding.etEnterOTP.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    val length = it.length
                    checkValidityEmailAndOtp()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.etEnterEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    val length = it.length
                    // Mirroring the typed address into tvEmail means checkValidityEmailAndOtp
                    // reads tvEmail in both cases, whether the email came from the intent or was
                    // typed.
                    binding.tvEmail.text = s
                    checkValidityEmailAndOtp()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

    private fun checkValidityEmailAndOtp() {
        val otp = binding.etEnterOTP.text.toString()
        email = binding.tvEmail.text.toString()
        // Submit is enabled only when the OTP is non-empty and the email is non-empty and passes
        // isValidEmail; any other state disables it.
        if (otp.isEmpty() || email.isEmpty()) {
            binding.btnSubmit.disableButton()
        } else if (!email.isValidEmail()) {
            binding.btnSubmit.disableButton()
        } else {
            binding.btnSubmit.enableButton()
        }
    }

    private fun initOnClickView() {
        binding.btnGetOTP.setOnClickListener {
            // Sends whatever email holds at click time, which is the extra or the last value
            // copied from tvEmail.
            esimViewModel.requestOTPESim(ESimRequestType.EMAIL.value, email = email, idNumber = idNumber)
            // The timer runs before the label is changed, so the first click skips the cooldown
            // and only later clicks start it.
            setTimerForOTP()
            binding.btnGetOTP.text = getString(R.string.labelResendOTP)
        }

        binding.btnSubmit.setOnClickListener {
            esimViewModel.verifyOTPESim(
                ESimRequestType.EMAIL.value, email = email, otp = binding.etEnterOTP.text.toString(), idNumber = idNumber
            )
        }
    }

    private fun setTimerForOTP() {
        // Returns early unless the button already reads the resend label.
        if (binding.btnGetOTP.text.toString() != getString(R.string.labelResendOTP)) return

        // Disable the button
        binding.btnGetOTP.isClickable = false
        binding.btnGetOTP.setBackgroundResource(R.drawable.bg_background_rounded_white_border_grey)
        binding.btnGetOTP.setTextColor(ContextCompat.getColor(this, R.color.gray3))

        // Start coroutine
        lifecycleScope.launch {
            // Wait for 1 minute (60 seconds)
            delay(1 * 60 * 1000)

            // Enable the button after the delay
            binding.btnGetOTP.isClickable = true
            binding.btnGetOTP.setBackgroundResource(R.drawable.bg_background_rounded_white_border_orange)
            binding.btnGetOTP.setTextColor(ContextCompat.getColor(this@OrderSummaryEsimAct, R.color.orange))
        }
    }

    private fun observeESim() {

        // Each true value shows the loader and each false value hides it.
        esimViewModel.esimLoader.observe(this) {
            if (it) {
                showLoader()
            } else {
                hideLoader()
            }
        }

        esimViewModel.otpRequestESimResponse.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        toast("OTP sent")
                        toastDebug("OTP is: " + data.otp)

                    }
                }

                Status.ERROR -> {
                    toast(it.message.toString())
                }
            }
        }

        esimViewModel.otpVerifyESimResponse.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        val authCode = data.first?.auth_code.orEmpty()
                        // Verification success triggers the next step directly, so
                        // switchESimResponse only fires after a verified OTP.
                        esimViewModel.switchESim(authCode, email, idNumber)

                    }
                }

                Status.ERROR -> {
                    toast(it.message.toString())
                }
            }
        }

        esimViewModel.switchESimResponse.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        qrCode = data.qr_code.orEmpty()
                        qrAddress = data.qr_detail?.qr_address.orEmpty()

                        // Shown only after the QR fields are set, so a later onRequestSubmitted
                        // reads filled values.
                        val qrCodeDialog = EsimRequestedDialog()
                        qrCodeDialog.show(supportFragmentManager, "EsimRequestedDialog")
                    }
                }

                Status.ERROR -> {
                    toast(it.message.toString())
                }
            }
        }
    }

    override fun onRequestSubmitted() {
        val intent = Intent(this, SimManagementAct::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses an existing SimManagementAct in the back stack and
        // removes the screens above it, including this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("downloadQRCode", qrCode)
        intent.putExtra("qrAddress", qrAddress)
        this.startActivity(intent)
        finish()
    }


}

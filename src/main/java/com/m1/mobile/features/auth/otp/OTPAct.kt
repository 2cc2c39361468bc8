/*
 * Runs the SMS one-time-code screen for two flows, plain login and account activation, picking
 * between them by whether a RegistrationParamData extra arrived and by its isOtpNumber flag.
 * Entering or resending a code calls LoginViewModel or RegistrationViewModel, and `observeOTP`
 * reacts to their LiveData results. Those results can open DashboardAct, return a result to the
 * caller, or fetch the KYC method and open SingpassAct. After a code is sent, a countdown locks
 * the resend button. Phone-number hint and SMS consent results come back through
 * `onActivityResult`, where a four-digit code is pulled from the message.
 */
package com.m1.mobile.features.auth.otp

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.dynatrace.android.agent.Dynatrace
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.vm.LoginViewModel
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.databinding.ActivitySmsOtpBinding
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.disable
import com.m1.mobile.utils.ext.enable
import com.m1.mobile.utils.ext.hidePhoneNumber
import com.m1.mobile.utils.ext.hideSoftKeyboard
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.toastDebug
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * `onCreate` must run before any handler, because every other method reads `binding`,
 * `registrationParamData` or `phoneNumber`, which it sets.
 */
class OTPAct : BaseActivity() {

    private lateinit var binding: ActivitySmsOtpBinding
    /**
     * Set only when an activation code is verified; both navigate methods finish this screen only
     * when it is true, so the validation-code path leaves this activity on the back stack.
     */
    private var isFinishScreen = false
    private var isOTPSent: Boolean = false
    /**
     * Null means the plain login flow; when non-null it is also mutated here (tokens, KYC fields)
     * before being forwarded to SingpassAct.
     */
    private var registrationParamData: RegistrationParamData? = null
    private val loginViewModel by viewModel<LoginViewModel>()
    private val registrationViewModel by viewModel<RegistrationViewModel>()
    /**
     * Sent with `toString()`, so a null value would reach the view model as the text "null".
     */
    var otp: String? = ""
    var phoneNumber: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySmsOtpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActionBar(
            toolbar = binding.toolBar, title = getString(R.string.labelSMSOTP),
            style = ToolbarStyle.WHITE.toString()
        ) {}

        // Keyed by the class's simple name, the same key used when forwarding it to SingpassAct;
        // it must be read before `initView` and the click handlers, which branch on it.
        registrationParamData =
            intent.getParcelableExtra(RegistrationParamData::class.simpleName)

        initView()
        initOnClickView()
        initOTPView()
        observeOTP()
    }

    /**
     * Filled from the phone-number hint result and passed as the sender filter to
     * `startSmsUserConsent`.
     */
    var usersMobileNumber: String? = ""
    /**
     * Both request codes are matched in `onActivityResult` to tell the hint result from the SMS
     * consent result.
     */
    private val CREDENTIAL__PHONE_PICKER_REQUEST = 101
    private val SMS_USER_CONSENT_REQUEST = 2

    /**
     * Starts three independent Play services requests: a phone-number hint picker, the no-consent
     * SMS retriever, and the consent-based SMS listener with the receiver below.
     */
    private fun setupAutofillOTP() {
        // Start phone number hint intent and prompt user for input.
        val request = GetPhoneNumberHintIntentRequest.builder().build()
        Identity.getSignInClient(this).getPhoneNumberHintIntent(request)
            .addOnSuccessListener { result: PendingIntent ->
                try {
                    startIntentSenderForResult(
                        result.intentSender,
                        CREDENTIAL__PHONE_PICKER_REQUEST,
                        null,
                        0,
                        0,
                        0
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .addOnFailureListener { e: Exception ->
                e.printStackTrace()
            }

        // Listen for incoming SMS without consent.
        val client = SmsRetriever.getClient(this /* context */)
        val task = client.startSmsRetriever()
        task.addOnSuccessListener { unused: Void? ->

        }
        task.addOnFailureListener { _: Exception ->

        }

        // Listen for incoming SMS with consent.
        SmsRetriever.getClient(this).startSmsUserConsent(usersMobileNumber)
        // Register the broadcast receiver that gets the SMS message
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Passing `SmsRetriever.SEND_PERMISSION` means only broadcasters holding that permission
        // can deliver SMS_RETRIEVED_ACTION here.
        registerReceiver(
            smsVerificationReceiver,
            intentFilter,
            SmsRetriever.SEND_PERMISSION,
            null
        )
    }

    /**
     * Handles only the success status by launching the system consent dialog; its outcome arrives
     * in `onActivityResult` under SMS_USER_CONSENT_REQUEST.
     */
    private val smsVerificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras
                val smsRetrieverStatus =
                    extras?.get(SmsRetriever.EXTRA_STATUS) as com.google.android.gms.common.api.Status
                // Any other status code, such as a timeout, falls through and is ignored.
                when (smsRetrieverStatus.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        // Get consent intent
                        val consentIntent =
                            extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                        if (consentIntent != null) {
                            try {
                                // Start activity to show consent dialog to user
                                startActivityForResult(consentIntent, SMS_USER_CONSENT_REQUEST)
                            } catch (e: ActivityNotFoundException) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the number from the "phoneNumber" extra; a missing extra would show as "null" in the
     * description.
     */
    private fun initView() {
        phoneNumber = intent.getStringExtra("phoneNumber")
        var displayNumber = phoneNumber
        // The number is masked only in the registration flow; the login flow shows it in full.
        if (registrationParamData != null) {
            displayNumber = phoneNumber?.hidePhoneNumber()
        }
        binding.tvOTPDesc.text = "${getString(R.string.labelVerificationCodeDesc)} $displayNumber"
    }

    private fun initOTPView() {
        // Fires once every digit is filled, so verification starts without a manual tap on the
        // verify button.
        binding.otpView.setOtpCompletionListener {
            otp = it
            binding.btnVerify.performClick()
            binding.otpView.hideSoftKeyboard(this) // Hide the keyboard
        }
    }


    private fun initOnClickView() {
        binding.btnVerify.onClick {
            // The activation-code request runs only when registration data exists and isOtpNumber
            // is not true; null data or isOtpNumber == true both verify against the phone number.
            if (registrationParamData != null && registrationParamData?.isOtpNumber != true) {
                loginViewModel.callPostVerifyOTPActivationCode(
                    otp.toString(),
                    registrationParamData
                )
            } else {
                loginViewModel.callPostVerifyOTP(
                    msisdn = phoneNumber.toString(),
                    otp.toString(),
                    registrationParamData?.sourceFlow
                )
            }
        }

        binding.btnResendOTP.onClick {
            // Resend follows the same split: the registration branch re-posts code validation, the
            // other branch repeats the login call that sends a new OTP.
            if (registrationParamData != null && registrationParamData?.isOtpNumber != true) {
                registrationViewModel.postCodeValidation(
                    requestData = registrationParamData
                )
            } else {
                loginViewModel.callPostLogin(
                    phoneNumber.toString(),
                    sourceFlow = registrationParamData?.sourceFlow
                )
            }
        }
    }

    private fun observeOTP() {
        with(loginViewModel) {
            // One loader flag drives the progress UI for every login request.
            loginLoader.observe(this@OTPAct) {
                if (it) showLoader() else hideLoader()
            }

            otpObject.observe(this@OTPAct) {
                when (it.status) {
                    Status.SUCCESS -> {
                        // A success with null data does nothing, so the user stays on this screen.
                        it.data?.let { model ->
                            if (registrationParamData?.isConversion == true) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                // NEW_TASK with CLEAR_TASK removes this screen and everything
                                // beneath it, so back from the dashboard cannot return here.
                                startActivity(
                                    Intent(this@OTPAct, DashboardAct::class.java).setFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    )
                                )

                                //Dynatrace
                                Dynatrace.identifyUser(model.contact_id)
                            }
                        }
                    }

                    Status.ERROR -> {
                        // Clears the entered digits so the user can retype; a new completion will
                        // trigger verify again.
                        binding.otpView.setText("")
                        showErrorBottomSheetDialog(it.meta)
                    }
                }
            }

            loginObject.observe(this@OTPAct) {
                when (it.status) {
                    Status.SUCCESS -> {
                        it.data?.let { token ->
                            startTimerForResendOTP()
                            toast(getString(R.string.labelOTPCodeSent))

                            toastDebug("Please Insert : ${token.otp}")
                        }
                    }

                    Status.ERROR -> {
                        showErrorBottomSheetDialog(it.meta)
                    }
                }
            }

            otpActivationCodeObject.observe(this@OTPAct) {
                when (it.status) {
                    Status.SUCCESS -> {
                        it.data?.let { otpModel ->

                            val token = otpModel.getToken()
                            // The token is persisted and also copied into the param data, so
                            // SingpassAct receives it either way.
                            M1Storage().saveActivationToken(token)
                            registrationParamData?.activationToken = token

                            // Must be set before `getKYCMethod`, whose result navigates and reads
                            // this flag to finish this screen.
                            isFinishScreen = true
                            // The extra key is spelled "sourceFLow"; in the conversion case the
                            // token goes back to the caller under the "conversion" key instead of
                            // continuing to KYC.
                            if (intent.getStringExtra("sourceFLow") == "conversion") {
                                val intent = Intent()
                                intent.putExtra("conversion", token)
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            } else {
                                registrationViewModel.getKYCMethod()
                            }
                        }
                    }

                    Status.ERROR -> {
                        showErrorBottomSheetDialog(it.meta)
                    }
                }
            }


            registrationViewModel.validationCodeResult.observe(this@OTPAct) {
                when (it.status) {
                    Status.SUCCESS -> {

                        // The data is a pair: `first` carries requested_otp and activation_token,
                        // `second` carries the booth record whose fields are copied here.
                        if (registrationParamData != null) {
                            registrationParamData?.kycType = it.data?.second?.getKyc_type()
                        }
                        if (registrationParamData != null) {
                            registrationParamData?.disableSaveNumber =
                                it.data?.second?.getDisable_save_number()
                        }
                        if (registrationParamData != null) {
                            // If `second` is null, `toString()` on the null id stores the text
                            // "null" as boothId.
                            registrationParamData?.boothId = it.data?.second?.getId().toString()
                        }

                        if (registrationParamData != null) {
                            registrationParamData?.pKycType = it.data?.second?.getP_kyc_type()
                        }


                        // When an OTP was requested, the screen only starts the countdown, and
                        // only if the booth carries a request code; the user then enters it and
                        // taps verify.
                        if (it.data?.first?.requested_otp == true) {
                            it.data?.second?.let { booth ->
                                if (booth.getOtp_request_code() != null) {
                                    startTimerForResendOTP()


                                    toast(getString(R.string.labelOTPCodeSent))
                                    toastDebug("OTP Code: ${booth.getOtp_request_code()}")

                                }
                            }
                        } else {
                            //not request OTP
                            if (!it.data?.first?.activation_token.isNullOrEmpty()) {
                                // An empty or null activation_token leaves any earlier token in
                                // the param data unchanged.
                                it.data?.let { data ->
                                    registrationParamData?.activationToken =
                                        data.first?.activation_token
                                }
                            }

                            // Unlike the activation-code path, this conversion result carries no
                            // token extra.
                            if (intent.getStringExtra("sourceFLow") == "conversion") {
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                registrationViewModel.getKYCMethod()
                            }
                        }
                    }

                    Status.ERROR -> {
                        hideLoader()
                        showErrorBottomSheetDialog(it.meta)
                    }
                }
            }

            registrationViewModel.kycMethodObject.observe(this@OTPAct) {
                // Hidden before branching because the KYC request is the last step of this
                // screen's work.
                hideLoader()
                when (it.status) {
                    Status.SUCCESS -> {
                        if (it.data?.getUse_singpass_as_default_kyc() == true) {
                            navigateToNewRegistrationType()
                        } else {
                            navigateToOldRegistrationType()
                        }
                    }

                    Status.ERROR -> {
                        // A failed KYC lookup still proceeds, using the same route as the
                        // singpass-default case.
                        navigateToNewRegistrationType()
                    }
                }
            }
        }
    }

    /**
     * Returns the last standalone four-digit run, or an empty string if there is none. For "Code
     * 4821, ref 1234" it returns "1234", and "12345" yields "" because of the word boundaries.
     */
    private fun parseCode(message: String): String {
        val p = Pattern.compile("\\b\\d{4}\\b")
        val m = p.matcher(message)
        var code = ""
        // Each find overwrites `code`, which is why the last match wins.
        while (m.find()) {
            code = m.group(0)
        }
        return code
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CREDENTIAL__PHONE_PICKER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Number is selected
                try {
                    // Failure here only logs the error and leaves usersMobileNumber unchanged.
                    val phoneNumber = Identity.getSignInClient(this).getPhoneNumberFromIntent(data)
                    usersMobileNumber = phoneNumber
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == SMS_USER_CONSENT_REQUEST) {
            // A null message becomes "null" through `toString()`, which has no four-digit match,
            // so the OTP view is cleared.
            if (resultCode == RESULT_OK && data != null) {
                // Get SMS message content
                val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                // Fill the OTP view with the code found in the message
                binding.otpView.setText(parseCode(message.toString()))
            }
        }
    }

    /**
     * Saves "activation" as the singpass flow and opens SingpassAct with the current param data,
     * including any token or KYC fields set above.
     */
    private fun navigateToNewRegistrationType() {
        m1Storage.saveSingpassFlow("activation")
        startActivity(
            Intent(this, SingpassAct::class.java)
                .putExtra(RegistrationParamData::class.simpleName, registrationParamData)
        )
        // Finishes only after the activation-code path; after the validation-code path this screen
        // stays beneath SingpassAct.
        if (isFinishScreen) finish()
    }

    private fun navigateToOldRegistrationType() {
        m1Storage.saveSingpassFlow("activation")
        val next = Intent(this, SingpassAct::class.java)
            .putExtra(RegistrationParamData::class.simpleName, registrationParamData)
        startActivity(next)
        if (isFinishScreen) finish()
    }

    /**
     * Each call launches its own coroutine on the main thread, tied to the activity lifecycle, so
     * it stops when the activity is destroyed.
     */
    private fun startTimerForResendOTP() {
        lifecycleScope.launch(Dispatchers.Main) {
            isOTPSent = true
            // The timerOTP string resource must parse as an integer number of seconds, or `toInt`
            // throws.
            val seconds = getString(R.string.timerOTP).toInt()

            // Counts inclusively, e.g. 90 shows "(01:30)" down to "(00:00)", which is 91 ticks and
            // about 91 seconds.
            for (i in seconds downTo 0) {
                val minutesUntilFinished = i / 60
                val secondsLeft = i % 60
                val format = (
                    "(" + String.format("%02d", minutesUntilFinished)
                        + ":" + String.format("%02d", secondsLeft)
                        + ")"
                    )
                binding.apply {
                    btnResendOTP.disable()
                    btnResendOTP.setTextColor(ContextCompat.getColor(this@OTPAct, R.color.gray))
                    tvTimer.text = format
                    tvTimer.visible(true)
                }
                // The suspend delay lets the UI update between ticks without blocking the main
                // thread.
                delay(1000L)
            }
            // Runs only after the loop completes; the timer is hidden and resend is re-enabled in
            // orange.
            isOTPSent = false
            binding.apply {
                tvTimer.visible(false)
                btnResendOTP.enable()
                btnResendOTP.setTextColor(ContextCompat.getColor(this@OTPAct, R.color.orange))
            }
        }
    }
}

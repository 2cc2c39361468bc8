/*
 * Runs the final step of sign-up: the user accepts a required checkbox, may answer PDPA consent
 * and optional BIIC call/SMS questions, then taps Next. The Intent's RegistrationParamData seeds
 * all state. Next picks one of several view-model calls, based on a locally saved registration
 * record and the registration flags. The result observers chain the calls in order: a contact id
 * from the registration call leads to the PDPA email post when consent is shown, then to SIM
 * activation, and a successful activation opens the success screen. The visibility of the consent
 * and BIIC views doubles as state that decides which calls run.
 */
package com.m1.mobile.features.registration.Aflow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.util.Linkify
import android.view.View
import androidx.activity.addCallback
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.base.AppConfig
import com.m1.mobile.data.model.pdpa.PDPARequest
import com.m1.mobile.data.model.pdpa.PDPAWordingObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.data.vm.PDPAViewModel
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.databinding.ActivityRegistrationCisBinding
import com.m1.mobile.features.registration.RegistrationSuccessfulAct
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.enableButton
import com.m1.mobile.utils.ext.formatHTML
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegistrationCISAct : BaseActivity() {
    private lateinit var binding: ActivityRegistrationCisBinding
    /**
     * Built from the Intent, changed in place by the observers (contact id, activation code, QR
     * code), then forwarded whole to the success screen.
     */
    private var registrationParamData: RegistrationParamData? = null
    private var registrationRequest: RegistrationRequest? = null
    private val pdpaViewModel by viewModel<PDPAViewModel>()
    private val registrationViewModel by viewModel<RegistrationViewModel>()
    /**
     * Starts empty, then is replaced from the Intent, the saved record or the registration result;
     * the PDPA and activation calls send whichever value was set last.
     */
    var contactId: String? = ""
    var activationCode: String? = ""
    /**
     * Stay false unless Next is tapped while the matching BIIC group is visible; they go into both
     * activation and re-registration.
     */
    var biicCallsChecked = false
    var biicSMSChecked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegistrationCisBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(
            binding.toolBar,
            getString(R.string.labelSignUpNewAccount),
            ToolbarStyle.WHITE.toString()
        )

        // Read with the class's simple name as the key, the same key navigateToNextScreen uses. If
        // the extra is missing, all three fields below become null.
        registrationParamData =
            intent.getParcelableExtra(RegistrationParamData::class.simpleName)
        activationCode = registrationParamData?.activationCode
        contactId = registrationParamData?.contactId
        registrationRequest = registrationParamData?.registration

        // Observers are attached before the wording request so that its result is handled by
        // initViewPDPA and initViewBIIC.
        initOnClickView()
        initViewCIS()
        observePDPA()
        observeRegistration()

        // The SUCCESS payload is a pair: the first value holds the BIIC flags and the second holds
        // the PDPA wording.
        pdpaViewModel.callGetPDPAWording()

        // Adding this callback replaces the default back handling: the screen always finishes with
        // RESULT_OK, even if a request is still running.
        onBackPressedDispatcher.addCallback {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun initViewCIS() {
        // Next starts disabled; only onCheckedTNCAndBIIC enables it, once the checkbox and every
        // visible BIIC group have a choice.
        binding.btnNext.disableButton(binding.btnNext.text.toString())
        binding.cbCIS.setOnCheckedChangeListener { _, _ ->
            onCheckedTNCAndBIIC()
        }
        binding.cbCIS.text = getString(R.string.labelRegisterCISCheckbox).formatHTML()

        binding.tvCISDesc.text = getString(R.string.labelRegisterCISDesc).formatHTML()
        Linkify.addLinks(binding.tvBottomContent, Linkify.ALL)
        // Clicked links in the description open in the in-app webview. Returning true marks the
        // click as handled. The long-click handler also returns true, so a long press does
        // nothing.
        BetterLinkMovementMethod.newInstance().apply {
            binding.tvCISDesc.movementMethod = this
            setOnLinkClickListener { textView, url ->
                Utils.navigateToWebview(this@RegistrationCISAct, url.toString())
                return@setOnLinkClickListener true
            }
            setOnLinkLongClickListener { textView, url -> return@setOnLinkLongClickListener true }
        }

        // Choosing Yes shows the consent block. Its visibility is read later to decide whether the
        // PDPA email post runs before activation.
        binding.radioGroupPDPA.setOnCheckedChangeListener { group, id ->
            if (id == binding.rbPDPAYes.id) {
                binding.linConsentPDPA.visible(true)
            } else {
                binding.linConsentPDPA.visible(false)
            }

        }
    }

    private fun initViewPDPA(data: PDPAWordingObject?) {
        binding.tvTitle.text = data?.title
        binding.tvTopContent.text = data?.content_top
        // Passes true only when data is present and is_hide is exactly false; a null wording
        // object or null flag passes false.
        binding.layoutPdpa.visible(data?.is_hide == false)
        binding.tvBottomContent.text = data?.content_bottom
        Linkify.addLinks(binding.tvBottomContent, Linkify.ALL)
        BetterLinkMovementMethod.newInstance().apply {
            binding.tvBottomContent.movementMethod = this
            setOnLinkClickListener { textView, url ->
                Utils.navigateToWebview(this@RegistrationCISAct, url.toString())
                return@setOnLinkClickListener true
            }
            setOnLinkLongClickListener { textView, url -> return@setOnLinkLongClickListener true }
        }
    }

    private fun observePDPA() {
        // Both the PDPA and registration view models drive the same loader, so whichever posts
        // last sets whether it shows.
        pdpaViewModel.pdpaLoader.observe(this) {
            if (it) {
                showLoader()
            } else {
                hideLoader()
            }
        }

        pdpaViewModel.emailObject.observe(this) {
            when (it.status) {
                // A successful PDPA post leads on to SIM activation, so consent is always sent
                // before activation when both run.
                Status.SUCCESS -> callAPIActivation()
                Status.ERROR -> showErrorBottomSheetDialog(it.meta)
            }
        }

        pdpaViewModel.pdpaWordingObject.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    initViewPDPA(data?.second)
                    initViewBIIC(data?.first)
                }

                // A failed wording fetch leaves the PDPA and BIIC layouts in their initial state,
                // and nothing is shown to the user.
                Status.ERROR -> {}
            }
        }
    }

    /**
     * Shows only the BIIC groups that the config enables. If neither is enabled, it returns before
     * attaching group listeners, and the Next button then depends only on the checkbox.
     */
    private fun initViewBIIC(appConfig: AppConfig?) {
        if (appConfig == null) return
        val isShowCallsBIIC = appConfig.biic_call == true
        val isShowSMSBIIC = appConfig.biic_sms == true
        if (isShowCallsBIIC.not() && isShowSMSBIIC.not()) return
        binding.layoutBIIC.visible(true)
        // Sets one label reused in three strings: calls only gives labelCalls, SMS only gives
        // labelSMS, and both give labelCallsSMS, because the last check overrides the earlier
        // assignments.
        var callsAndSmsString = ""
        if (isShowCallsBIIC) {
            callsAndSmsString = getString(R.string.labelCalls)
            binding.tvBIICReceiveCalls.visible(true)
            binding.rgBIICCalls.visible(true)
        }

        if (isShowSMSBIIC) {
            callsAndSmsString = getString(R.string.labelSMS)
            binding.tvBIICReceiveSMS.visible(true)
            binding.rgBIICSMS.visible(true)
        }

        if (isShowCallsBIIC && isShowSMSBIIC) {
            callsAndSmsString = getString(R.string.labelCallsSMS)
        }

        binding.tvBIICMandatoryField.visible(false)

        binding.tvBIICInternationalPreferences.text =
            getString(R.string.labelInternationalBIICPreferences).format(callsAndSmsString)

        binding.tvBIICSelectReceiveBIIC.text =
            getString(R.string.labelSelectReceiveBIIC).format(callsAndSmsString)

        // Same label, lowercased, for the note text.
        binding.tvBIICNote.text =
            getString(R.string.labelBIICNote).format(callsAndSmsString.lowercase())

        // Any radio choice re-checks whether Next may be enabled.
        binding.rgBIICCalls.setOnCheckedChangeListener { radioGroup, i ->
            onCheckedTNCAndBIIC()
        }

        binding.rgBIICSMS.setOnCheckedChangeListener { radioGroup, i ->
            onCheckedTNCAndBIIC()
        }
    }

    private fun observeRegistration() {
        registrationViewModel.registrationLoader.observe(this) {
            if (it) {
                showLoader()
            } else {
                hideLoader()
            }
        }

        // When a contact id arrives, it is saved with isAlreadyRegistered = true so that a later
        // Next tap can resume from here rather than register again. The record is removed only
        // after activation succeeds.
        registrationViewModel.registrationContactID.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    // A SUCCESS with null data does nothing, and the loader posted by the Next tap
                    // is left as it is.
                    if (data != null) {
                        registrationParamData?.contactId = data
                        registrationParamData?.activationCode = this.activationCode
                        registrationParamData?.isAlreadyRegistered = true

                        contactId = data
                        m1Storage.saveAlreadyRegistered(registrationParamData)
                        // Same branch as in the Next handler: the PDPA post runs first when
                        // consent is shown, and its success then triggers activation.
                        if (binding.linConsentPDPA.visibility == View.VISIBLE) {
                            callAPIPDPA()
                        } else {
                            callAPIActivation()
                        }
                    }
                }

                Status.ERROR -> showErrorBottomSheetDialog(it.meta)
            }
        }

        registrationViewModel.cisActivationResult.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    val data = it.data
                    if (data != null) {
                        // Clearing the saved record here means a later attempt starts fresh rather
                        // than resuming.
                        m1Storage.removeAlreadyRegistered()
                        // The QR code travels to the success screen inside the forwarded param
                        // data.
                        registrationParamData?.generatedQrCodeESim = data.qr_code
                        navigateToNextScreen()
                    }
                }

                Status.ERROR -> showErrorBottomSheetDialog(it.meta)
            }
        }
    }

    /**
     * Builds the consent request from the email field and three checkboxes, using the current
     * contactId.
     */
    private fun callAPIPDPA() {
        val email = binding.etEmail.text.toString()
        val isReceiveSMS = binding.cbSMS.isChecked
        val isReceiveCallsPDPA = binding.cbPhone.isChecked
        val isReceiveEmailPDPA = binding.cbEmail.isChecked

        pdpaViewModel.callPostEmailPDPA(
            PDPARequest(
                this.contactId, email, isReceiveSMS, isReceiveCallsPDPA, isReceiveEmailPDPA
            )
        )
    }

    /**
     * Gathers the activation inputs from the param data, apart from contactId and activationCode,
     * which come from the fields and may have been replaced by the saved record or a registration
     * result.
     */
    private fun callAPIActivation() {
        registrationViewModel.registrationLoader.postValue(true)
        val sim = registrationParamData?.sim
        val msisdn = registrationParamData?.msisdnObject
        val videoID = registrationParamData?.videoId
        val broadbandId = registrationParamData?.slug
        val previousRegisteredFrom = registrationParamData?.previousRegisteredFrom
        val currentRegisteredFrom = registrationParamData?.currentRegisteredFrom
        val activationToken = registrationParamData?.activationToken
        val passExpiryDate = registrationParamData?.passExpiryDate
        // Defaults to false when no param data exists; isFromPortIn below is true only when the
        // stored flag is exactly true.
        val isAddressEditable = registrationParamData?.isAddressEditable ?: false
        val isESim = registrationParamData?.isESim
        val portInRequest = registrationParamData?.portInRequest
        val isFromPortIn = registrationParamData?.isFromPortIn == true

        registrationViewModel.callPostActivateSIM(
            sim,
            this.contactId,
            msisdn,
            this.activationCode,
            videoID,
            broadbandId,
            previousRegisteredFrom,
            currentRegisteredFrom,
            registrationRequest,
            activationToken,
            passExpiryDate,
            biicCallsChecked,
            biicSMSChecked,
            isAddressEditable,
            isESim,
            portInRequest,
            isFromPortIn
        )
    }

    private fun initOnClickView() {
        // The BIIC answers are copied into fields only for visible groups; a hidden group keeps
        // its earlier value, false at first.
        binding.btnNext.onClick {
            if (binding.rgBIICCalls.visibility == View.VISIBLE) {
                val selectedRadioButtonId = binding.rgBIICCalls.checkedRadioButtonId
                this.biicCallsChecked = (selectedRadioButtonId == binding.rbBIICCallsYes.id)
            }

            if (binding.rgBIICSMS.visibility == View.VISIBLE) {
                val selectedRadioButtonId = binding.rgBIICSMS.checkedRadioButtonId
                this.biicSMSChecked = (selectedRadioButtonId == binding.rbBIICSMSYes.id)
            }

            registrationViewModel.registrationLoader.postValue(true)
            // A saved record whose flag is true means an earlier attempt got a contact id but did
            // not finish activation. Its contact id and activation code are always copied into the
            // fields. The flag is dropped only when both the SIM and the msisdn differ from the
            // current ones. For example, a match on SIM with a different msisdn still resumes.
            val alreadyRegisteredInfo = m1Storage.getAlreadyRegistered()
            var isExpiredRegistered = false
            if (alreadyRegisteredInfo != null) {
                isExpiredRegistered = alreadyRegisteredInfo.isAlreadyRegistered == true
                this.contactId = alreadyRegisteredInfo.contactId
                this.activationCode = alreadyRegisteredInfo.activationCode
                if ((alreadyRegisteredInfo.sim != registrationParamData?.sim) &&
                    (alreadyRegisteredInfo.msisdnObject != registrationParamData?.msisdnObject)
                ) {
                    isExpiredRegistered = false
                }
            }

            // Resuming skips registration and goes straight to PDPA or activation, using the saved
            // contact id.
            if (isExpiredRegistered) {
                if (binding.linConsentPDPA.visibility == View.VISIBLE) {
                    callAPIPDPA()
                } else {
                    callAPIActivation()
                }
                return@onClick
            } else {
                // Registered users without a contact id must first look up their account; users
                // who already have one go straight on to PDPA or activation.
                if (registrationParamData?.isRegistered == true) {
                    if (registrationParamData?.contactId == null) {
                        callApiRetrieveAccount()
                    } else {
                        if (binding.linConsentPDPA.visibility == View.VISIBLE) {
                            callAPIPDPA()
                        } else {
                            callAPIActivation()
                        }
                    }
                } else {
                    // A re-registration request sends the BIIC answers along with it. A plain
                    // registration sends only the request, the activation code and the param data.
                    if (registrationRequest?.isReRegistration == true) {
                        val sim = registrationParamData?.sim
                        val msisdnObject = registrationParamData?.msisdnObject
                        val previousRegisteredFrom =
                            registrationParamData?.previousRegisteredFrom
                        val currentRegisteredFrom = registrationParamData?.currentRegisteredFrom
                        val activationToken = registrationParamData?.activationToken
                        val passExpiryDate = registrationParamData?.passExpiryDate
                        val isESim = registrationParamData?.isESim
                        registrationViewModel.callPostReRegistration(
                            registrationRequest,
                            sim,
                            msisdnObject,
                            previousRegisteredFrom,
                            currentRegisteredFrom,
                            activationToken,
                            passExpiryDate,
                            biicCallsChecked,
                            biicSMSChecked,
                            isESim
                        )
                    } else {
                        registrationViewModel.callPostRegistration(
                            registrationRequest,
                            this.activationCode,
                            registrationParamData
                        )
                    }
                }
            }
        }
    }

    /**
     * The checkbox is always required. Each visible BIIC group also needs a selection, where -1
     * means none is chosen. The last check covers both groups, so with both visible, a chosen
     * calls answer and no SMS answer gives false, and Next stays disabled.
     */
    private fun onCheckedTNCAndBIIC() {
        var isChecked = binding.cbCIS.isChecked
        if (binding.rgBIICCalls.visibility == View.VISIBLE) {
            isChecked =
                binding.cbCIS.isChecked && binding.rgBIICCalls.checkedRadioButtonId != -1
        }

        if (binding.rgBIICSMS.visibility == View.VISIBLE) {
            isChecked =
                binding.cbCIS.isChecked && binding.rgBIICSMS.checkedRadioButtonId != -1
        }

        if (binding.rgBIICCalls.visibility == View.VISIBLE && binding.rgBIICSMS.visibility == View.VISIBLE) {
            isChecked =
                binding.cbCIS.isChecked && binding.rgBIICCalls.checkedRadioButtonId != -1 &&
                        binding.rgBIICSMS.checkedRadioButtonId != -1
        }

        if (isChecked) {
            binding.btnNext.enableButton(binding.btnNext.text.toString())
        } else {
            binding.btnNext.disableButton(binding.btnNext.text.toString())
        }
    }

    /**
     * Calling toString on a null parameter gives the text "null", so missing card, birth date or
     * zip code values are sent as that string.
     */
    private fun callApiRetrieveAccount() {
        registrationViewModel.registrationLoader.postValue(true)
        val icNumber = registrationRequest?.cardIdParam.toString()
        val dob = registrationRequest?.dateOfBirthParam.toString()
        val zipcode = registrationRequest?.zipCodeParam.toString()

        val sim = registrationParamData?.sim
        val msisdn = registrationParamData?.msisdnObject
        // Takes the activation code from the param data, not from the activationCode field that a
        // saved record may have replaced.
        val activationCode = registrationParamData?.activationCode
        val previousRegisteredFrom = registrationParamData?.previousRegisteredFrom
        val currentRegisteredFrom = registrationParamData?.currentRegisteredFrom
        val activationToken = registrationParamData?.activationToken
        val passExpiryDate = registrationParamData?.passExpiryDate

        val isESim = registrationParamData?.isESim
        registrationViewModel.callPostRetrieveAccountNumber(
            icNumber,
            dob,
            zipcode,
            sim,
            msisdn,
            activationCode,
            previousRegisteredFrom,
            currentRegisteredFrom,
            activationToken,
            passExpiryDate,
            isESim
        )
    }

    /**
     * Starts the success screen without finishing this one, passing the param data under the same
     * simple-name key.
     */
    private fun navigateToNextScreen() {
        val intent = Intent(this, RegistrationSuccessfulAct::class.java).apply {
            putExtra(
                RegistrationParamData::class.simpleName,
                registrationParamData
            )
        }
        startActivity(intent)
    }
}

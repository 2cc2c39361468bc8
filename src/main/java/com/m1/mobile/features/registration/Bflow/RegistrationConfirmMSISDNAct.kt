/*
 * Drives SIM activation during registration, where the user must confirm their number by OTP or by
 * an identity video scan. In the OTP path, the user sends a code to the MSISDN typed in and then
 * verifies it; verification yields a contact id, which triggers SIM activation. In the scan path,
 * a document type (and, for passports, a country) is picked from spinners and an authorization is
 * requested. VideoIDActivity is then launched, and its result id is used to fetch the recorded
 * data and look up the account, which yields the contact id for the same activation call. Both
 * paths share contactID, idType and videoId, and they read the RegistrationParamData extra from
 * the launching intent. A successful activation opens RegistrationSuccessfulAct.
 */
package com.m1.mobile.features.registration.Bflow

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationTypeObject
import com.m1.mobile.data.vm.LoginViewModel
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.databinding.ActivityRegistrationConfirmMsisdnBinding
import com.m1.mobile.features.registration.RegistrationSuccessfulAct
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.decrypt
import com.m1.mobile.utils.ext.hideSoftKeyboard
import com.m1.mobile.utils.ext.newLine
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.toastDebug
import com.m1.mobile.utils.ext.visible
import eu.wellevex.sdk.videoid.VideoIDActivity
import eu.wellevex.sdklite.video.config.Environment
import java.io.Serializable
import java.net.URL
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegistrationConfirmMSISDNAct : BaseActivity() {

    private lateinit var binding : ActivityRegistrationConfirmMsisdnBinding
    private val registrationViewModel: RegistrationViewModel by viewModel()
    private val loginViewModel: LoginViewModel by viewModel()
    /**
     * Backs the country spinner, so spinner positions index straight into it; it is cleared and
     * refilled before each adapter rebuild so the positions stay aligned.
     */
    val countryTypeList = arrayListOf<RegistrationTypeObject>()
    /**
     * Backs the document type spinner in the same position-for-position way as countryTypeList.
     */
    val typeList = arrayListOf<RegistrationTypeObject>()
    /**
     * Id of the current document or country entry; it is sent for EID authorization and passed to
     * VideoIDActivity as the document type.
     */
    private var idType : Int? = 0
    var otp : String = ""
    var documentString : String = ""
    /**
     * Result id returned by VideoIDActivity; it is null until a successful scan and is later sent
     * with the activation request.
     */
    private var videoId : String? = null
    /**
     * Set only when authorization succeeds, just before the scan launches, so it is assigned
     * before a cancelled scan can read it for the failure dialog.
     */
    private lateinit var idEID : String
    private lateinit var previewRequest : ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegistrationConfirmMsisdnBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(binding.toolBar, getString(R.string.labelAddSIMToMyAccount),
            ToolbarStyle.WHITE.toString())

        initOTPView()
        initOnClickListener()
        // Empty arguments; the answer arrives through registrationTypeList, which fills the
        // document spinner.
        registrationViewModel.callGetEIDTypes("","")
        loginViewModel.setIsFromRegistration(true)
        registrationViewModel.setIsFromRegistration(true)

        observeRegistration()
        observeOTP()
        // registerForActivityResult has to run before the activity is started, so it stays in
        // onCreate; previewRequest is lateinit and is first used by the authorization observer,
        // which LiveData only calls once the activity is started.
        handleActivityResult()
    }

    private fun initOTPView() {
        binding.otpView.setOtpCompletionListener {
            otp = it
            // Completing the OTP runs btnNext's listener, so the code is verified at once without
            // a second tap.
            binding.btnNext.performClick()
            binding.otpView.hideSoftKeyboard(this)
        }
    }

    private fun initOnClickListener() {
        binding.btnNext.onClick {
            loginViewModel.callPostVerifyOTP(binding.etMsisdn.text.toString(), otp)
        }
        binding.btnSendOTP.onClick {
            loginViewModel.callPostLogin(binding.etMsisdn.text.toString())
        }
        binding.btnResendOTP.onClick {
            // Resending reuses the send listener, so both issue the same login call with the
            // current MSISDN.
            binding.btnSendOTP.performClick()
        }
        binding.btnProceed.onClick {
            // Authorization goes ahead unless idType is -1, and idType already holds the first
            // list entry's id once the lists load.
            if (idType != -1) {
                // The extra is keyed by the class simple name; if it is missing, data is null and
                // every field below is passed as null.
                val data = intent.getParcelableExtra<RegistrationParamData>(
                    RegistrationParamData::class.simpleName
                )
                registrationViewModel.callGetEIDAuthorization(
                    idType,"",
                    data?.sim,
                    data?.msisdnObject,
                    data?.activationCode,
                    data?.activationToken,
                    ""
                )

            } else showSimpleDialog(getString(R.string.errorSelectCountry))
        }
    }

    private fun callAPIActivationSIM() {
        val data = intent.getParcelableExtra<RegistrationParamData>(
            RegistrationParamData::class.simpleName
        )
        // Stays null until a spinner selection assigns selectedDocument, in which case a null slug
        // is sent.
        val type = registrationViewModel.selectedDocument
        registrationViewModel.callPostActivateSIM(
            data?.sim,
            contactID,
            data?.msisdnObject,
            data?.activationCode,
            videoId,
            type?.slug,
            "","",null,
            data?.activationToken,"", isESim = false
        )
    }

    /**
     * Filled either by OTP verification or by account retrieval, and read by callAPIActivationSIM,
     * which each path calls only after assigning it.
     */
    private var contactID : String = ""
    private fun observeOTP() {
        loginViewModel.loginLoader.observe(this) {
            if(it) showLoader() else hideLoader()
        }
        loginViewModel.otpObject.observe(this) { it ->
            when(it.status) {
                Status.SUCCESS -> {
                    // A missing contact_id becomes an empty string, and activation is still
                    // attempted.
                    it.data?.let {data ->
                        contactID = data.contact_id.orEmpty()
                        callAPIActivationSIM()
                    }
                }
                Status.ERROR -> {
                    // Clearing the view lets the user type a fresh code, and the completion
                    // listener then fires again.
                    binding.otpView.setText("")
                    showSimpleDialog(it.message.toString())
                }
                else -> {}
            }
        }
        loginViewModel.loginObject.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let {
                        toastDebug("Please Insert : " + it.otp)
                        toast(getString(R.string.labelOTPSent))
                    }
                }
                Status.ERROR -> showSimpleDialog(it.message.toString())
                else -> {}
            }
        }

    }

    private fun observeRegistration() {
        registrationViewModel.registrationLoader.observe(this) {
            if(it) showLoader() else hideLoader()
        }
        registrationViewModel.registrationTypeList.observe(this) {
            when(it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        typeList.clear()
                        typeList.addAll(data)
                        initSpinner()

                        // Preselects the first type's id so Proceed has a value before the user
                        // touches the spinner; selectedDocument is not set here.
                        if (typeList.size > 0) idType = typeList[0].id
                    }
                }
                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
                else -> {}
            }
        }

        registrationViewModel.countryTypeList.observe(this) {
            when(it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        countryTypeList.clear()
                        countryTypeList.addAll(data.first)
                        // data.second is shifted by one before it becomes the disabled position;
                        // for example, second = 2 disables the entry at index 3.
                        initSpinnerCountry(data.second + 1)

                        // This replaces the document id with the first country entry's id, so a
                        // passport flow sends a country entry's id from here on.
                        if (countryTypeList.size > 0) idType = countryTypeList[0].id
                    }
                }
                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
                else -> {}
            }
        }

        registrationViewModel.registrationDataRecorded.observe(this) {
            when(it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        val registrationParamData = intent.getParcelableExtra<RegistrationParamData>(
                            RegistrationParamData::class.simpleName
                        )
                        // Kept so retrieveNotFound can pass it on; a null documentNumber becomes
                        // the text "null" through toString, and so do a null birthDate and zipCode
                        // below.
                        documentString = data.second?.documentNumber.toString()
                        registrationViewModel.callPostRetrieveAccountNumber(
                            documentString,
                            DateUtils.formatDateDDMMYYYYRetrieve(data.second?.birthDate.toString()),
                            data.second?.zipCode.toString(),
                            registrationParamData?.sim,
                            registrationParamData?.msisdnObject,
                            registrationParamData?.activationCode,
                            "","",
                            registrationParamData?.activationToken,"", false
                        )
                    }
                }
                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
                else -> {}
            }
        }

        registrationViewModel.registrationAuthorization.observe(this) {
            when(it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        val url = URL(decrypt("m+EhflDlMlLHL/rZ/d2Nh8bP0XknZyDcgV9MIT2ijMZTS2SQZzT29w58SF75RZU/YgvaE9DaOkvf+po=:lg+mFVKI2Sij92my") ?: getString(R.string.videoid_base_url))

                        idEID = data.second?.id.toString()

                        // Built from the base URL and the authorization value returned by the
                        // server; either may be null if data.second is null.
                        val environment = Environment(
                            url,
                            data.second?.authorization,
                        )

                        // Create an intent and pass the environment configuration
                        val intent = Intent(this, VideoIDActivity::class.java)
                        intent.putExtra(
                            "eu.wellevex.sdk.videoid.ENVIRONMENT",
                            environment as Serializable
                        )
                        intent.putExtra("eu.wellevex.sdk.videoid.INTENT_LANGUAGE", "en")
                        intent.putExtra(
                            "eu.wellevex.sdk.videoid.INTENT_DOCUMENT_TYPE",
                            idType as Serializable?
                        )
                        previewRequest.launch(intent)

                    }
                }
                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
                else -> {}
            }
        }

        registrationViewModel.registrationContactID.observe(this) {
            when(it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        contactID = data
                        callAPIActivationSIM()
                    }
                }
                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
                else -> {}
            }
        }

        registrationViewModel.retrieveNotFound.observe(this) {
            // Only a true value navigates; the document number saved in the data-recorded observer
            // travels as "id".
            if(it) startActivity(Intent(this, RegistrationNotFoundAct::class.java)
                    .putExtra("id", documentString)
            )
        }

        registrationViewModel.cisActivationResult.observe(this) {
            when(it.status) {
                Status.SUCCESS -> {
                    // Hidden here as well, in addition to the registrationLoader observer, before
                    // moving to the success screen.
                    hideLoader()
                    // Forwards the same registration data the screen was opened with.
                    val registrationParamData = intent.getParcelableExtra<RegistrationParamData>(
                        RegistrationParamData::class.simpleName
                    )
                    startActivity(Intent(this, RegistrationSuccessfulAct::class.java)
                        .putExtra(RegistrationParamData::class.simpleName, registrationParamData)
                    )
                }
                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
                else -> {}
            }
        }
    }

    private fun initSpinner() {
        val adapter = ArrayAdapter(this, R.layout.spinner_type_item,
            registrationViewModel.getListStringFromTypes(typeList, false))
        adapter.setDropDownViewResource(R.layout.spinner_type_item)
        binding.spinner.adapter = adapter
        binding.spinner.setSelection(0, false)
        binding.spinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    idType = typeList[position].id
                    registrationViewModel.selectedDocument = typeList[position]
                    // Only an entry whose type is exactly "Passport" loads countries and shows the
                    // country spinner; any other type hides it.
                    if (typeList[position].type == "Passport") {
                        // Its answer arrives through countryTypeList, which rebuilds the country
                        // spinner and resets idType.
                        registrationViewModel.callGetPassportCountryTypes(typeList[position].slug.toString(),
                            "","")
                        binding.spinnerCountry.visible(true)
                    } else binding.spinnerCountry.visible(false)
                }
                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
    }

    private fun initSpinnerCountry(currentPos: Int) {
        // The entry at currentPos is shown but cannot be picked
        val adapter = object : ArrayAdapter<String>(this, R.layout.spinner_type_item,
            registrationViewModel.getListStringFromTypes(countryTypeList, true)) {
            // With currentPos = 3, positions 0 to 2 and 4 onward can be picked, and 3 cannot.
            override fun isEnabled(position: Int): Boolean {
                return position != currentPos
            }
        }
        adapter.setDropDownViewResource(R.layout.spinner_type_item)
        binding.spinnerCountry.adapter = adapter
        binding.spinnerCountry.setSelection(0, false)
        binding.spinnerCountry.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Replaces the document type's id with the chosen country entry's id and makes
                    // that entry the selected document.
                    idType = countryTypeList[position].id
                    registrationViewModel.selectedDocument = countryTypeList[position]
                }
                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
    }

    private fun handleActivityResult() {
        previewRequest = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    // Here intent is the activity's launching intent, because the VideoID intent
                    // was a local variable in the authorization observer.
                    val data = intent.getParcelableExtra<RegistrationParamData>(
                        RegistrationParamData::class.simpleName
                    )
                    it.data?.let { d ->
                        videoId = d.getStringExtra("eu.wellevex.sdk.videoid.RESULT")
                        // Its result arrives through registrationDataRecorded, which goes on to
                        // account retrieval.
                        registrationViewModel.callGetEIDDataRecorded(
                            videoId.toString(),
                            data?.sim,
                            data?.msisdnObject,
                            data?.activationCode,
                            data?.activationToken,""
                        )
                    }
                }
                Activity.RESULT_CANCELED -> {
                    // A cancellation without result data shows nothing, so the user simply stays
                    // on this screen.
                    if (it.data != null) {
                        val errorCode = it.data
                            ?.getStringExtra("eu.wellevex.sdk.videoid.RESULT_ERROR_CODE")
                        val errorMessage = it.data
                            ?.getStringExtra("eu.wellevex.sdk.videoid.RESULT_ERROR_MESSAGE")

                        // Stamps the dialog with the current date; a missing error message shows
                        // as "null".
                        val currentTime = DateUtils.formatDateDDMMYYYY(DateUtils.getCurrentTime())
                        val reason = errorMessage.toString()

                        showSimpleDialog(
                            "Scan Failed!".newLine().newLine() + "Time: $currentTime".newLine() +
                                "Reason: $reason".newLine() + "VideoID: $idEID".newLine() +
                                "App Version: ${Utils.getVersionCode()}".newLine() + "EID Version: 6.1.45".newLine()
                        )
                    }
                }

                else -> {}
            }
        }
    }
}

/*
 * Runs the Singpass step of account activation or re-registration, and also offers a path for
 * users without Singpass. Registration parameters are loaded from the intent, or from M1Storage
 * when the intent has none. The Singpass button asks SingpassViewModel for an auth URL, which
 * opens in a Custom Tab through an activity-result launcher. The returned "code", or one arriving
 * on a deep-link URI, is posted back to the view model. Its personal-data result fills the shared
 * registrationParamData object, which the next screen receives as an extra.
 */
package com.m1.mobile.features.registration.type

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.base.AppConfig
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.data.model.registration.RegistrationTypeObject
import com.m1.mobile.data.vm.SingpassViewModel
import com.m1.mobile.databinding.ActivityRegistrationTypeSingpassBinding
import com.m1.mobile.features.registration.Aflow.RegistrationCISAct
import com.m1.mobile.features.registration.Aflow.RegistrationFormAct
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.showSimpleDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegistrationTypeSingpassAct : BaseActivity() {
    private lateinit var binding: ActivityRegistrationTypeSingpassBinding

    private val singpassViewModel: SingpassViewModel by viewModel()

    /**
     * Loaded once in onCreate; the observers below change this same instance in place, and it is
     * the object passed as an extra to every next screen.
     */
    private var registrationParamData : RegistrationParamData? = null
    /**
     * Assigned in handleActivityResult during onCreate, because the Activity Result API requires
     * registration before the activity reaches STARTED.
     */
    private lateinit var singpassLauncher: ActivityResultLauncher<Intent>

    /**
     * Built on first use; the deep-link path shows it, and the personal-data observer hides it on
     * both success and error.
     */
    private val m1Loader: Dialog by lazy {M1Dialog.getLoadingDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegistrationTypeSingpassBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must come first, since initView, the click handlers and the deep-link handler all read
        // registrationParamData.
        registrationParamData = getRegistrationParamData()
        initView()
        handleActivityResult()
        observeRegistration()

        // Runs only on first creation, so recreating the activity (for example on rotation) does
        // not post the same deep-link code a second time.
        if (savedInstanceState == null) handleURIFromDeeplink()
    }

    private fun handleActivityResult(){
        singpassLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            if (result.resultCode == Activity.RESULT_OK) {
                // Without result data this stays null and is still posted to the view model.
                val code: String? = result.data?.getStringExtra("code")

                singpassViewModel.postPersonalData(code,
                    registrationParamData?.activationCode,
                    registrationParamData?.msisdnObject,
                    registrationParamData?.sim,
                    registrationParamData?.activationToken,
                    registrationParamData?.isESim,
                    sourceFlow,
                    registrationParamData?.sessionId?: "")
            }
        }

    }

    /**
     * The intent extra takes priority and is written to storage; otherwise the stored record is
     * written back unchanged and then read again to be returned.
     */
    private fun getRegistrationParamData() : RegistrationParamData? {
        val registrationParamDataLocal = intent.getParcelableExtra<RegistrationParamData>(
            RegistrationParamData::class.simpleName
        )
        if (registrationParamDataLocal == null){
            M1Storage().saveRegistrationData(M1Storage().getRegistrationData())
            return M1Storage().getRegistrationData()
        }
        M1Storage().saveRegistrationData(registrationParamDataLocal)
        return registrationParamDataLocal
    }

    private fun initView(){
        initOnClickView()
        // Null parameters count as a first registration, which gives the sign-up title.
        val isReRegistration = registrationParamData?.isReRegistration ?: false
        if (isReRegistration){
            initActionBar(
                binding.toolBar,
                getString(R.string.labelReregistration),
                ToolbarStyle.WHITE.toString()
            )
        } else {
            initActionBar(
                binding.toolBar,
                getString(R.string.labelSignUpNewAccount),
                ToolbarStyle.WHITE.toString()
            )
        }
    }

    private fun initOnClickView() {
        binding.run {
            // Hands the current parameters unchanged to the non-Singpass screen.
            btnDoNotHaveSingpass.onClick {
                startActivity(
                    Intent(this@RegistrationTypeSingpassAct, RegistrationTypeNonSingpassAct::class.java).putExtra(
                        RegistrationParamData::class.simpleName, registrationParamData
                    )
                )
            }

            btnSingpass.onClick {
                // Nothing is launched here; the URL comes back through the urlObject observer.
                singpassViewModel.callGetGenerateURLAuth(
                    registrationParamData?.activationCode,
                    registrationParamData?.sim,
                    registrationParamData?.msisdnObject,
                    registrationParamData?.activationToken,
                    registrationParamData?.isESim,
                    sourceFlow
                )
            }
        }
    }

    /**
     * Evaluated on every access, so it reflects the current parameters. Only isReRegistration ==
     * true gives "re-register"; false, null or missing parameters give "activation".
     */
    private val sourceFlow
        get() = if (registrationParamData?.isReRegistration != true) "activation" else "re-register"

    private fun handleURIFromDeeplink(){
        val data: Uri? = this.intent.data

        // A launch without a data URI skips this block. A URI without a code query parameter still
        // posts a null code.
        data?.let {
            val codeStr = it.getQueryParameter("code")

            m1Loader.show()

            singpassViewModel.postPersonalData(
                codeStr,
                registrationParamData?.activationCode,
                registrationParamData?.msisdnObject,
                registrationParamData?.sim,
                registrationParamData?.activationToken,
                registrationParamData?.isESim,
                sourceFlow,
                registrationParamData?.sessionId?: ""
            )
        }
    }

    private fun observeRegistration(){
        // Drives the base-activity loader, which is separate from m1Loader.
        singpassViewModel.loader.observe(this@RegistrationTypeSingpassAct) { isLoading ->
            if (isLoading) showLoader()
            else hideLoader()
        }

        singpassViewModel.urlObject.observe(this@RegistrationTypeSingpassAct) { res ->
            when (res.status){
                Status.SUCCESS -> {
                    // first is the URL to open and second is the session id, where null becomes an
                    // empty string. The session id is stored before launch, so a later launch
                    // without an intent extra reads it back from storage and includes it in
                    // postPersonalData.
                    res.data?.let {
                        val url = it.first
                        registrationParamData?.sessionId = it.second ?: ""
                        M1Storage().saveRegistrationData(registrationParamData)

                        val builder = CustomTabsIntent.Builder()
                        val customTabsIntent = builder.build()
                        // Launching through singpassLauncher rather than opening the tab directly
                        // routes the outcome to the callback registered in handleActivityResult.
                        customTabsIntent.intent.data = Uri.parse(url)
                        singpassLauncher.launch(customTabsIntent.intent)
                    }
                }

                Status.ERROR -> {
                    // A null message is shown as the text "null".
                    showSimpleDialog(res.message.toString())
                }
            }
        }

        singpassViewModel.singpassPersonalData.observe(this@RegistrationTypeSingpassAct) { res ->
            when (res.status){
                Status.SUCCESS -> {
                    m1Loader.hide()
                    res.data?.let {
                        // Marks the record as Singpass-sourced and not passport-based. first
                        // supplies the previous registration source and address-proof flag; second
                        // supplies the recorded identity data.
                        registrationParamData?.currentRegisteredFrom = "singpass"
                        registrationParamData?.isPassport = false
                        registrationParamData?.isReRegistrationBySingpass = true
                        registrationParamData?.videoId = it.second?.id
                        registrationParamData?.dataRecorded = it.second
                        registrationParamData?.previousRegisteredFrom = it.first?.previous_registered_from
                        registrationParamData?.passExpiryDate = it.second?.pass_expiry_date
                        registrationParamData?.enableAddressProofFeature = it.first?.enable_address_proof_feature
                        // The document fields are set only when the record has an id_type. The
                        // slug is the id rendered as text, so an id_type of 3 gives slug "3".
                        it.second?.id_type?.let { type ->
                            registrationParamData?.slug = type.id_type.toString()
                            registrationParamData?.typeDocument = RegistrationTypeObject(
                                id = type.id_type,
                                slug = type.id_type.toString(),
                                name = type.name
                            )

                            registrationParamData?.documentType = type.name
                        }
                        // The form screen opens even when the id_type block was skipped, keeping
                        // the earlier slug and document fields.
                        startActivity(
                            Intent(this@RegistrationTypeSingpassAct, RegistrationFormAct::class.java).putExtra(
                                RegistrationParamData::class.simpleName, registrationParamData
                            )
                        )
                    }
                }

                Status.ERROR -> {
                    m1Loader.hide()
                    showSimpleDialog(res.message.toString())
                }
            }
        }
    }

    /**
     * Fills the parameters from a recorded identity and opens the CIS screen; registered state and
     * contact id default to false and null.
     */
    private fun navigateToNextScreen(appConfig: AppConfig?, registrationDataRecordedObject: RegistrationDataRecordedObject?, isSingpass: Boolean, isRegistered : Boolean = false, contactId: String? = null){
        registrationParamData?.isReRegistrationBySingpass = true

        registrationDataRecordedObject?.id_type?.let { type ->
            registrationParamData?.slug = type.id_type.toString()
            registrationParamData?.typeDocument = RegistrationTypeObject(
                id = type.id_type,
                slug = type.id_type.toString(),
                name = type.name
            )
            registrationParamData?.documentType = type.name
        }

        registrationParamData?.isPassport = false
        registrationParamData?.dataRecorded = registrationDataRecordedObject
        // Must be set before the next line, because setRegistrationDataRequest reads videoId from
        // registrationParamData.
        registrationParamData?.videoId = registrationDataRecordedObject?.id
        // Stays null when no record is given, so no request object is built.
        registrationParamData?.registration = registrationDataRecordedObject?.let { setRegistrationDataRequest(it) }
        registrationParamData?.isRegistered = isRegistered
        registrationParamData?.contactId = contactId
        registrationParamData?.previousRegisteredFrom = appConfig?.previous_registered_from
        registrationParamData?.passExpiryDate = registrationDataRecordedObject?.pass_expiry_date

        startActivity(
            Intent(this, RegistrationCISAct::class.java).putExtra(
                RegistrationParamData::class.simpleName, registrationParamData
            )
        )
    }

    /**
     * Maps the recorded identity to a request. Date of birth passes through formatDateYYMMDD and
     * then formatDateDDMMYYYYForm. The record's email fills both email fields, retailer id is an
     * empty string, and the slug and video id come from the current parameters.
     */
    private fun setRegistrationDataRequest(data : RegistrationDataRecordedObject) : RegistrationRequest {
        return RegistrationRequest(
            cardIdParam = data.documentNumber,
            videoIdParam = registrationParamData?.videoId,
            nameParam = data.primaryName,
            dateOfBirthParam = DateUtils.formatDateDDMMYYYYForm(DateUtils.formatDateYYMMDD(data.birthDate)),
            streetParam = data.address,
            floorNumber = data.floorNumber,
            unitNumber = data.unitNumber,
            zipCodeParam = data.zipCode,
            retailer_idParam = "",
            emailParam = data.email,
            idSlugParam = registrationParamData?.slug,
            confirmationEmailParam = data.email,
            nationalityParam = data.nationality,
            isReRegistration = registrationParamData?.isReRegistration ?: false
        )
    }
}

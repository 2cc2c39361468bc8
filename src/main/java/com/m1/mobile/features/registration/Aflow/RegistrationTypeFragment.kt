/*
 * Runs one registration screen where the user picks an identity document and verifies it through
 * Singpass, the Ixrerex SDK, or document upload, then hands the collected data to the next
 * registration screen. onViewCreated loads RegistrationParamData, settles isIxrerexSelected,
 * builds the sections, registers the observers and requests the document types. Spinner picks fill
 * idType, documentType and the view model's selectedDocument, which the Next button's authorize
 * call and its observer read. The authorize result opens either the Ixrerex SDK, whose result
 * triggers a retrieve call, or RegistrationScanDocument. The Singpass path goes URL request,
 * custom tab, code, personal data. Every observer writes into the shared registrationParamData
 * before passing it as an extra to the next activity.
 */
package com.m1.mobile.features.registration.Aflow

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import com.ixrerex.defaultui.IxrerexActivity
import com.ixrerex.sdk.result.IxrerexFaceResult
import com.ixrerex.sdk.result.IxrerexIDResult
import com.ixrerex.sdk.result.IxrerexResult
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.base.AppConfig
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.data.model.registration.RegistrationTypeObject
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.data.vm.SingpassViewModel
import com.m1.mobile.databinding.ActivityRegistrationTypeBinding
import com.m1.mobile.features.registration.IxrerexLaunchBottomSheetDialog
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.listener.OnChangeSimListener
import com.m1.mobile.listener.OnCustomActionListener
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.enableButton
import com.m1.mobile.utils.ext.loadImage
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The host must be a SingpassAct: the act cast throws ClassCastException under any other activity,
 * and loaders, titles and error sheets all go through it.
 */
class RegistrationTypeFragment : BaseFragment(), OnChangeSimListener {
    private val singpassViewModel: SingpassViewModel by viewModel()
    /**
     * Inflated on first access, which is onCreateView; the same binding instance is then reused by
     * every method that touches views.
     */
    private val binding by lazy { ActivityRegistrationTypeBinding.inflate(layoutInflater) }
    private val act by lazy { requireActivity() as SingpassAct }

    private lateinit var singpassLauncher: ActivityResultLauncher<Intent>
    private val registrationViewModel: RegistrationViewModel by viewModel()
    /**
     * Null until onViewCreated runs. Every write goes through ?., so if neither the intent nor
     * storage supplies data, all updates below are skipped without error.
     */
    private var registrationParamData: RegistrationParamData? = null

    /**
     * Filled only by the registrationTypeList observer; spinner positions index straight into it,
     * so its order must match the spinner's string list.
     */
    val typeList = arrayListOf<RegistrationTypeObject?>()
    val countryTypeList = arrayListOf<RegistrationTypeObject?>()
    /**
     * True when the picked type's type field is exactly "Passport"; copied into
     * registrationParamData by the authorize and Singpass observers.
     */
    private var isPassport = false
    /**
     * Starts at 0. On load it takes the first entry's id; a spinner pick replaces it with that
     * entry's slug parsed by toInt, so slugs must be numeric text or toInt throws
     * NumberFormatException.
     */
    private var idType: Int? = 0
    private var documentType: String? = ""
    /**
     * Decides which sections initView shows, the requestType of the authorize call, whether the
     * authorize result opens the SDK or the scan screen, and which loader is shown.
     */
    private var isIxrerexSelected = true
    /**
     * True only between a successful SDK session and the retrieve call's data or error reply.
     */
    private var isCallingRetrieveData = false

    /**
     * Both dialogs are built lazily, on first use, from the host activity.
     */
    private val m1Loader: Dialog by lazy { M1Dialog.getLoadingDialog(requireActivity()) }
    private val ixrerexLoader: Dialog by lazy { M1Dialog.getIxrerexLoadingDialog(requireActivity()) }

    /**
     * Conversion is checked first, so data with both isConversion and isReRegistration true yields
     * "conversion"; null data yields "activation". Each API call here sends this value.
     */
    private val sourceFlow: String
        get() = if (registrationParamData?.isConversion == true) {
            "conversion"
        } else if (registrationParamData?.isReRegistration == true) {
            "re-register"
        } else {
            "activation"
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first: every later step, including sourceFlow, reads registrationParamData.
        registrationParamData = getRegistrationParamData()
        // Ixrerex is the default when no KYC type was provided
        isIxrerexSelected = if (registrationParamData?.pKycType == null) {
            true
        } else {
            // The match is case-insensitive, so "Ixrerex" and "IXREREX" also select Ixrerex. Any other
            // non-null value selects document upload.
            registrationParamData?.pKycType?.lowercase() == "ixrerex"
        }
        // initView reads isIxrerexSelected, so it must follow the block above; the observers are
        // registered before the type request so its reply reaches registrationTypeList.
        initView()
        observeRegistration()
        handleActivityResult()
        // A null activation code (or null data) is sent as the text "null", since Kotlin's
        // toString on null returns "null".
        registrationViewModel.callGetEIDTypes(
            registrationParamData?.activationCode.toString(),
            sourceFlow,
            registrationParamData?.isFromPortIn ?: false
        )
        // A one-item placeholder list so both spinners render before the types arrive; the same
        // adapter instance is set on both spinners until initSpinner replaces the first one.
        val initialAdapter = ArrayAdapter(act, R.layout.spinner_type_item, listOf(""))
        initialAdapter.setDropDownViewResource(R.layout.spinner_type_item)
        binding.spinner.adapter = initialAdapter
        binding.spinner.setSelection(0, false)

        binding.spinnerCountry.adapter = initialAdapter
        binding.spinnerCountry.setSelection(0, false)

        //Disable Button (First Load)
        binding.btnNext.disableButton(binding.btnNext.text.toString())
    }

    /**
     * The intent extra, keyed by the class's simple name, wins over storage; either way the result
     * is written back so storage and this field agree.
     */
    private fun getRegistrationParamData(): RegistrationParamData? {
        val data: RegistrationParamData? =
            act.intent.getParcelableExtra(RegistrationParamData::class.java.simpleName)
        if (data == null) {
            // Without the extra, the stored value is written back unchanged and a fresh read of it
            // is returned.
            M1Storage().saveRegistrationData(M1Storage().getRegistrationData())
            return M1Storage().getRegistrationData()
        }
        M1Storage().saveRegistrationData(data)
        return data
    }

    /**
     * Public entry point. The isAdded check comes first because act calls requireActivity, which
     * throws once the fragment is detached. The result lands in the singpassPersonalData observer.
     */
    fun callAPIPersonDataSingpass(code: String?) {
        if (!isAdded) return
        act.showLoader()
        singpassViewModel.postPersonalData(code, sourceFlow = sourceFlow, registrationParamData = registrationParamData)
    }

    private fun initView() {
        initOnClickView()
        // Re-registration hides the or, upload and Ixrerex sections. Otherwise a non-empty kycType
        // hides or and upload, and Ixrerex shows only if selected. With no kycType exactly one of
        // Ixrerex or upload shows. Example: kycType "x" with pKycType "upload" hides all three
        // sections.
        if (registrationParamData?.isReRegistration == true) {
            act.setTitle(getString(R.string.labelReregistration))
            binding.layoutOr.visible(false)
            binding.layoutUploadDoc.visible(false)
            binding.layoutIxrerex.visible(false)
        } else {
            act.setTitle(getString(R.string.labelSignUpNewAccount))
            // kycType only decides whether the "or" and upload sections are hidden. pKycType, read
            // earlier, decides Ixrerex versus upload.
            if (!registrationParamData?.kycType.isNullOrEmpty()) {
                binding.layoutOr.visible(false)
                binding.layoutUploadDoc.visible(false)
                binding.layoutIxrerex.visible(isIxrerexSelected)
            } else if (isIxrerexSelected) {
                binding.layoutIxrerex.visible(true)
                binding.layoutUploadDoc.visible(false)
            } else {
                binding.layoutIxrerex.visible(false)
                binding.layoutUploadDoc.visible(true)
            }
        }
        // Only the conversion flow gets the physical-ID description; activation and re-register
        // share the passport wording.
        binding.tvDescription.text = getString(
            if (sourceFlow == "conversion") R.string.labelVerifyPhysicalIDesc else R.string.labelVerifyPhysicalIPassportDesc
        )
    }

    private fun initOnClickView() {
        // Next starts the authorize call; the button stays disabled until a spinner pick other
        // than position 0.
        binding.btnNext.onClick {
            callAPIGetKYCAuthorize()
        }
        binding.btnSingpass.onClick {
            // Asks for a Singpass authorization URL; the urlObject observer opens it and stores
            // the returned session id.
            singpassViewModel.callGetGenerateURLAuth(
                registrationParamData?.activationCode,
                registrationParamData?.sim,
                registrationParamData?.msisdnObject,
                registrationParamData?.activationToken,
                registrationParamData?.isESim,
                sourceFlow
            )
        }
        binding.btnVerifyWithPhysicalID.onClick {
            // Opens the launch sheet with this fragment passed into its listener; nothing in this
            // fragment starts the SDK directly from here.
            IxrerexLaunchBottomSheetDialog(RegistrationTypeListener(this)).show(childFragmentManager, "IxrerexLaunchBottomSheetDialog")
        }
    }

    private fun handleActivityResult() {
        // Only RESULT_OK continues; the "code" extra is forwarded as read, so a missing extra
        // posts null. Other result codes are ignored.
        singpassLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                singpassViewModel.postPersonalData(it.data?.getStringExtra("code"), sourceFlow, registrationParamData)
            }
        }
    }

    /**
     * Registered as a field initializer, so the registration happens while the fragment is
     * constructed. It receives the IxrerexActivity result, read as a Serializable extra. Android
     * 13 and later use the typed overload, older versions the deprecated one plus a cast.
     */
    @Suppress("DEPRECATION")
    private val sdkForResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val data: IxrerexResult?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data = result.data?.getSerializableExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_RESULT", IxrerexResult::class.java)
        } else {
            data = result.data?.getSerializableExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_RESULT") as IxrerexResult?
        }

        // Success starts the retrieve call; a failure with an error object shows its message; a
        // null result shows nothing.
        if (data != null && data.isSuccess) {
            data.let { result ->

                result.credentialInfos?.let { infos ->
                    for (credentialInfo in infos) {
                        val res = result.getResult(credentialInfo)
                        if (res is IxrerexIDResult) {
                        } else if (res is IxrerexFaceResult) {
                        }
                    }
                }
                Log.d("M1 MAXX", "AccountId: " + result.accountId)
                Log.d("M1 MAXX", "WorkflowExecutionId: " + result.workflowExecutionId)
                // Set before the request so the registrationLoader observer shows the Ixrerex loader
                // instead of the generic one. The data or error observers reset it.
                isCallingRetrieveData = true
                // A missing videoId is sent as an empty string, with "ixrerex" as the request
                // type.
                registrationViewModel.callGetKYCRetrieveData(registrationParamData?.videoId ?: "", registrationParamData, sourceFlow, "ixrerex")
            }
        } else if (data != null) {
            data.error?.let { error ->
                act.showErrorBottomSheetDialog(error.message)
            }
        }
    }

    private fun observeRegistration() {
        // Every observer here is bound to viewLifecycleOwner except countryTypeList, which uses
        // the activity.
        registrationViewModel.registrationLoader.observe(viewLifecycleOwner) {
            if (it) {
                // The Ixrerex loader shows only for the retrieve call after a Ixrerex session. Every
                // other request, including the authorize call, uses the activity loader.
                if (isIxrerexSelected && isCallingRetrieveData) ixrerexLoader.show()
                else act.showLoader()
            } else {
                // On false both loaders are closed, so whichever one was shown goes away without
                // tracking which.
                act.hideLoader()
                ixrerexLoader.dismiss()
            }
        }

        singpassViewModel.loader.observe(viewLifecycleOwner) {
            if (it) act.showLoader()
            else act.hideLoader()
        }
        // A success carries a Pair: first the URL, second the session id. Statuses other than
        // SUCCESS and ERROR fall through the when and are ignored.
        singpassViewModel.urlObject.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { url ->
                        val uriText = url.first
                        // The custom tab intent is built but not launched through
                        // CustomTabsIntent; it goes through singpassLauncher so its result comes
                        // back to handleActivityResult.
                        val builder = CustomTabsIntent.Builder().build().apply {
                            intent.data = Uri.parse(uriText)
                        }
                        // A null session id is saved as an empty string. The data is persisted
                        // before the launch, so the storage fallback in getRegistrationParamData
                        // sees the session id.
                        registrationParamData?.sessionId = url.second ?: ""
                        M1Storage().saveRegistrationData(registrationParamData)
                        singpassLauncher.launch(builder.intent)
                    }
                }
                Status.ERROR -> {
                    act.showErrorBottomSheetDialog(it.message.toString())
                }
            }
        }
        // The Pair's first item carries flow flags such as previous_registered_from and the
        // address-proof setting; the second carries the recorded person data, whose id becomes
        // videoId.
        singpassViewModel.singpassPersonalData.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    m1Loader.hide()
                    it.data?.let { data ->
                        registrationParamData?.currentRegisteredFrom = "singpass"
                        registrationParamData?.isPassport = isPassport
                        registrationParamData?.isReRegistrationBySingpass = true
                        registrationParamData?.videoId = data.second?.id
                        registrationParamData?.dataRecorded = data.second
                        registrationParamData?.previousRegisteredFrom = data.first?.previous_registered_from
                        registrationParamData?.passExpiryDate = data.second?.pass_expiry_date
                        registrationParamData?.enableAddressProofFeature =
                            data.first?.enable_address_proof_feature
                        // When the record has an id type, it overrides the document chosen on this
                        // screen. Example: id_type.id_type 3 gives slug "3" and typeDocument(id=3,
                        // slug="3"). A null inner id gives the text "null".
                        if (data.second?.id_type != null) {

                            registrationParamData?.slug =
                                data.second?.id_type?.id_type.toString()
                            registrationParamData?.typeDocument = RegistrationTypeObject(
                                id = data.second?.id_type?.id_type,
                                slug = data.second?.id_type?.id_type.toString(),
                                name = data.second?.id_type?.name
                            )
                            registrationParamData?.documentType = data.second?.id_type?.name
                        }
                        // The updated data travels only as an extra here; it is not written to
                        // storage on this path.
                        startActivity(
                            Intent(act, RegistrationFormAct::class.java).putExtra(
                                RegistrationParamData::class.java.simpleName,
                                registrationParamData
                            )
                        )
                    }
                }

                Status.ERROR -> {
                    m1Loader.hide()
                    act.showErrorBottomSheetDialog(it.meta)
                }
            }
        }
        registrationViewModel.registrationTypeList.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    // The list is replaced, not appended, so a repeated reply cannot duplicate
                    // spinner rows.
                    it.data?.let { data ->
                        typeList.clear()
                        typeList.addAll(data)
                        initSpinner()
                        // Defaults idType and documentType to the first entry so authorize has
                        // values before any pick. An empty list keeps the earlier values, 0 and ""
                        // at first.
                        if (typeList.isNotEmpty()) {
                            idType = typeList[0]?.id
                            documentType = typeList[0]?.name
                        }
                    }
                }
                Status.ERROR -> {
                    act.showErrorBottomSheetDialog(it.message.toString())
                }
            }
        }

        registrationViewModel.countryTypeList.observe(act) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { }
                }
                Status.ERROR -> {
                    act.showErrorBottomSheetDialog(it.message.toString())
                }
            }
        }

        // Reply to the retrieve call started after an SDK session. The flag is cleared first so
        // later loader events use the activity loader again.
        registrationViewModel.registrationDataRecorded.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    isCallingRetrieveData = false
                    it.data?.let { data ->
                        registrationParamData?.documentType = this.documentType
                        registrationParamData?.videoId = data.second?.id
                        registrationParamData?.typeDocument = registrationViewModel.selectedDocument
                        registrationParamData?.dataRecorded = data.second
                        registrationParamData?.slug = data.second?.id_type?.id_type.toString()
                        registrationParamData?.previousRegisteredFrom = data.first?.previous_registered_from
                        registrationParamData?.passExpiryDate = data.second?.pass_expiry_date
                        registrationParamData?.enableAddressProofFeature =
                            data.first?.enable_address_proof_feature
                        registrationParamData?.isAddressMandatory = data.first?.address_mandatory
                        if (data.second?.id_type != null) {
                            registrationParamData?.slug =
                                data.second?.id_type?.id_type.toString()
                            registrationParamData?.typeDocument = RegistrationTypeObject(
                                id = data.second?.id_type?.id_type,
                                slug = data.second?.id_type?.id_type.toString(),
                                name = data.second?.id_type?.name
                            )
                            registrationParamData?.documentType = data.second?.id_type?.name
                            // A "Passport" document name (exact, case-sensitive match) marks the
                            // registration as both passport and Ixrerex, whatever was chosen on this
                            // screen.
                            if (registrationParamData?.documentType == "Passport") {
                                registrationParamData?.isPassport = true
                                registrationParamData?.isIxrerex = true
                            }
                        }
                        if (data.second?.id_type != null) {

                            registrationParamData?.slug =
                                data.second?.id_type?.id_type.toString()
                            registrationParamData?.typeDocument = RegistrationTypeObject(
                                id = data.second?.id_type?.id_type,
                                slug = data.second?.id_type?.id_type.toString(),
                                name = data.second?.id_type?.name
                            )
                            registrationParamData?.documentType = data.second?.id_type?.name

                            if (registrationParamData?.documentType == "Passport") {
                                registrationParamData?.isPassport = true
                                registrationParamData?.isIxrerex = true
                            }
                        }
                        startActivity(
                            Intent(act, RegistrationFormAct::class.java).putExtra(
                                RegistrationParamData::class.java.simpleName,
                                registrationParamData
                            )
                        )
                    }
                }
                Status.ERROR -> {
                    // Only the flag is reset here; messages for this call come through
                    // errorDataRecorded.
                    isCallingRetrieveData = false
                }
            }
        }

        registrationViewModel.errorDataRecorded.observe(viewLifecycleOwner) {
            isCallingRetrieveData = false
            // The eSIM flag goes along so the error sheet can use it.
            act.showErrorBottomSheetDialog(it, registrationParamData?.isESim)
        }


        // Reply to callGetKYCAuthorize. The Pair's first item becomes the scan screen's
        // shouldUploadPicture extra; the second item supplies videoId and the SDK token.
        registrationViewModel.registrationAuthorization.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        registrationParamData?.isPassport = isPassport
                        registrationParamData?.documentType = this.documentType
                        registrationParamData?.videoId = data.second?.id
                        registrationParamData?.typeDocument = registrationViewModel.selectedDocument
                        registrationParamData?.slug = registrationViewModel.selectedDocument?.slug
                        // Set to "document_upload" on both branches, including the Ixrerex one.
                        registrationParamData?.currentRegisteredFrom = "document_upload"

                        if (isIxrerexSelected) {
                            // The token is passed as received, null included; the SDK's outcome
                            // returns through sdkForResultLauncher.
                            launchIxrerex(data.second?.sdk?.token)
                        } else {
                            val showTakePicture = data.first
                            startActivity(
                                Intent(act, RegistrationScanDocument::class.java)
                                    .putExtra(
                                        RegistrationParamData::class.java.simpleName,
                                        registrationParamData
                                    )
                                    .putExtra("shouldUploadPicture", showTakePicture)
                            )
                        }
                    }
                }
                Status.ERROR -> {
                    act.showErrorBottomSheetDialog(it.message.toString())
                }
            }
        }
    }

    private fun initSpinner() {
        // Positions in this adapter index typeList directly, so getListStringFromTypes must return
        // one string per entry in the same order.
        val adapter = ArrayAdapter(
            act,
            R.layout.spinner_type_item,
            registrationViewModel.getListStringFromTypes(typeList, false)
        )
        adapter.setDropDownViewResource(R.layout.spinner_type_item)
        binding.spinner.adapter = adapter
        binding.spinner.setSelection(0, false)
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Any pick first enables Next, then position 0 disables it again below.
                binding.btnNext.enableButton(binding.btnNext.text.toString())
                idType = typeList[position]?.slug?.toInt()
                documentType = typeList[position]?.name
                registrationViewModel.selectedDocument = typeList[position]
                // A passport type asks for its country list; any other type hides the country
                // spinner.
                isPassport = typeList[position]?.type == "Passport"
                if (isPassport) {
                    registrationViewModel.callGetPassportCountryTypes(
                        typeList[position]?.slug.toString(),
                        registrationParamData?.activationCode.toString(),
                        sourceFlow,
                        registrationParamData?.isFromPortIn ?: false
                    )
                } else {
                    binding.spinnerCountry.visible(false)
                }
                // Each pick refreshes the specimen images for that document type.
                showSpecimentImage(
                    typeList[position]?.speciment_image_front,
                    typeList[position]?.speciment_image_back
                )

                // Position 0 leaves Next disabled, though idType, documentType, selectedDocument
                // and the specimens are still updated from that entry.
                if (position == 0) {
                    binding.btnNext.disableButton(binding.btnNext.text.toString())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    private fun initSpinnerCountry(index: Int) {
        val adapter = object : ArrayAdapter<String>(
            act,
            R.layout.spinner_type_item,
            registrationViewModel.getListStringFromTypes(countryTypeList, true)
        ) {
            override fun isEnabled(position: Int): Boolean = position != index
        }
        adapter.setDropDownViewResource(R.layout.spinner_type_item)
        binding.spinnerCountry.adapter = adapter
        binding.spinnerCountry.setSelection(0, false)
        binding.spinnerCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                idType = countryTypeList[position]?.id
                documentType = countryTypeList[position]?.countryName
                registrationViewModel.selectedDocument = countryTypeList[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    /**
     * Both images present shows the double layout; otherwise the single layout shows the front,
     * falling back to the back. Example: front null and back "b.png" shows "b.png" alone.
     */
    private fun showSpecimentImage(speciment_image_front: String?, speciment_image_back: String?) {
        hideBaseLayout()
        if (!speciment_image_front.isNullOrEmpty() && !speciment_image_back.isNullOrEmpty()) {
            binding.linDoubleSpeciment.visible(true)
            binding.ivSpeciment1.loadImage(speciment_image_front)
            binding.ivSpeciment2.loadImage(speciment_image_back)
        } else {
            binding.linSingleSpeciment.visible(true)
            binding.ivSingleSpeciment.loadImage(if (speciment_image_front.isNullOrEmpty()) speciment_image_back else speciment_image_front)
        }
    }

    /**
     * Clears both layouts so only the one picked by showSpecimentImage stays visible.
     */
    private fun hideBaseLayout() {
        binding.linDoubleSpeciment.visible(false)
        binding.linSingleSpeciment.visible(false)
    }

    private fun navigateToNextScreen(
        appConfig: AppConfig?,
        registrationDataRecordedObject: RegistrationDataRecordedObject?,
        isSingpass: Boolean,
        isRegistered: Boolean = false,
        contactId: String? = null
    ) {
        if (isSingpass) {
            registrationParamData?.isReRegistrationBySingpass = true
            if (registrationDataRecordedObject?.id_type != null) {
                registrationParamData?.slug =
                    registrationDataRecordedObject.id_type.id_type.toString()
                registrationParamData?.typeDocument = RegistrationTypeObject(
                    id = registrationDataRecordedObject.id_type.id_type,
                    slug = registrationDataRecordedObject.id_type.id_type.toString(),
                    name = registrationDataRecordedObject.id_type.name
                )
                registrationParamData?.documentType = registrationDataRecordedObject.id_type.name
            }
        } else {
            registrationParamData?.documentType = this.documentType
            registrationParamData?.typeDocument = registrationViewModel.selectedDocument
            registrationParamData?.slug = registrationViewModel.selectedDocument?.slug
        }
        registrationParamData?.isPassport = isPassport
        registrationParamData?.dataRecorded = registrationDataRecordedObject
        registrationParamData?.videoId = registrationDataRecordedObject?.id
        registrationParamData?.registration = registrationDataRecordedObject?.let {
            setRegistrationDataRequest(
                it
            )
        }
        registrationParamData?.isRegistered = isRegistered
        registrationParamData?.contactId = contactId
        registrationParamData?.previousRegisteredFrom = appConfig?.previous_registered_from
        registrationParamData?.passExpiryDate = registrationDataRecordedObject?.pass_expiry_date
        startActivity(
            Intent(act, RegistrationCISAct::class.java).putExtra(
                RegistrationParamData::class.java.simpleName,
                registrationParamData
            )
        )
    }

    private fun setRegistrationDataRequest(dataRecorded: RegistrationDataRecordedObject): RegistrationRequest {
        return RegistrationRequest(
            cardIdParam = dataRecorded.documentNumber,
            videoIdParam = registrationParamData?.videoId,
            nameParam = dataRecorded.primaryName,
            dateOfBirthParam = DateUtils.formatDateDDMMYYYYForm(DateUtils.formatDateYYMMDD(dataRecorded.birthDate)),
            streetParam = dataRecorded.address,
            floorNumber = dataRecorded.floorNumber,
            unitNumber = dataRecorded.unitNumber,
            zipCodeParam = dataRecorded.zipCode,
            retailer_idParam = "",
            emailParam = dataRecorded.email,
            idSlugParam = registrationParamData?.slug,
            confirmationEmailParam = dataRecorded.email,
            nationalityParam = dataRecorded.nationality,
            isReRegistration = registrationParamData?.isReRegistration == true
        )
    }

    /**
     * idType is the last spinner choice, or the first list entry if no choice was made. type
     * follows the Ixrerex or upload decision made in onViewCreated.
     */
    fun callAPIGetKYCAuthorize() {
        // The reply arrives in the registrationAuthorization observer. isCallingRetrieveData is
        // false here, so the loader observer shows the activity loader during this call.
        registrationViewModel.callGetKYCAuthorize(
            idType = idType,
            requestType = if (isIxrerexSelected) "ixrerex" else "document_upload",
            sim = registrationParamData?.sim,
            msisdn = registrationParamData?.msisdnObject,
            activationCode = registrationParamData?.activationCode,
            activationToken = registrationParamData?.activationToken,
            isESim = registrationParamData?.isESim,
            sourceFlow = sourceFlow,
            isFromPortIn = registrationParamData?.isFromPortIn
        )
    }

    private fun launchIxrerex(token: String?) {
        // The token, datacenter and theme reach the SDK activity as intent extras, and the
        // activity is started through sdkForResultLauncher so its result is handled there.
        val intent = Intent(requireActivity(), IxrerexActivity::class.java)
        intent.putExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_TOKEN", token)
        intent.putExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_DATACENTER", "SG")
        // This passes a style resource id, so Ixrerex's screens use the app's custom theme.
        intent.putExtra("com.ixrerex.defaultui.IxrerexActivity.EXTRA_CUSTOM_THEME", R.style.AppThemeCustomIxrerex)
        sdkForResultLauncher.launch(intent)
    }
}

/*
 * Lets the user pick an identity document type for an activation or re-registration flow, then
 * either continue to document upload or verify through Singpass. One RegistrationParamData object
 * is read from the intent or from local storage in onCreate, filled in step by step, and handed to
 * the next screen. Button taps and spinner picks call the two view models. Their LiveData results
 * come back through the observers registered in observeRegistration, which update the shared
 * fields and start the form, scan or browser screen. The data must be loaded before initView and
 * the observers run, since both read it.
 */
package com.m1.mobile.features.registration.Aflow

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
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
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.enableButton
import com.m1.mobile.utils.ext.loadImage
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Screen state lives in the fields below. Most are set by spinner callbacks and read later when a
 * server answer arrives, so they hold whatever was selected last at that moment.
 */
class RegistrationTypeAct : BaseActivity() {
    private lateinit var binding: ActivityRegistrationTypeBinding
    /**
     * Set by the document spinner when the chosen type is "Passport", and copied into the shared
     * data by each success observer. On the Singpass deep-link path it stays false unless a
     * passport was picked earlier in the same instance.
     */
    private var isPassport: Boolean = false

    /**
     * Shared registration state. It is null only when neither the intent nor storage holds one;
     * then every ?. write below is skipped and the next screens receive null.
     */
    private var registrationParamData: RegistrationParamData? = null

    /**
     * Assigned in onCreate through handleActivityResult, because result launchers must be
     * registered before the activity is started. It is launched only from the Singpass URL
     * observer.
     */
    private lateinit var singpassLauncher: ActivityResultLauncher<Intent>

    private val singpassViewModel: SingpassViewModel by viewModel()
    private val registrationViewModel: RegistrationViewModel by viewModel()

    /**
     * Document types from the server in display order. Spinner positions index straight into this
     * list, so it must be refilled before the adapter is rebuilt.
     */
    val typeList: ArrayList<RegistrationTypeObject> = ArrayList()
    /**
     * Countries for the chosen passport type. The country spinner indexes into it the same way.
     */
    val countryTypeList: ArrayList<RegistrationTypeObject> = ArrayList()
    /**
     * Id sent with the KYC authorize call. It starts at 0, then follows the first loaded entry and
     * every spinner pick; a loaded country list overrides the document id.
     */
    private var idType: Int? = 0
    /**
     * Label stored as documentType for the next screen: the type's name, or the country name once
     * a country is picked.
     */
    private var documentType: String? = ""
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private val PERMISSION_CAMERA = 111
    /**
     * Created on first use. It is shown and hidden only around the Singpass personal data post,
     * apart from the loader driven by view model LiveData.
     */
    private val m1Loader: Dialog by lazy {
        M1Dialog.getLoadingDialog(this@RegistrationTypeAct)
    }
    /**
     * Computed on each read, so it follows later changes to isReRegistration. Every server call
     * passes it: isReRegistration true gives "re-register", while false or null data gives
     * "activation".
     */
    private val sourceFlow: String
        get() {
            return if (registrationParamData?.isReRegistration == true) {
                "re-register"
            } else {
                "activation"
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegistrationTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run first, because initView, the observers and the calls below all read
        // registrationParamData.
        registrationParamData = getRegistrationParamData()

        initView()
        observeRegistration()
        // Registers singpassLauncher here in onCreate, before the activity starts.
        handleActivityResult()

        // Starts the document type fetch; the list arrives in the registrationTypeList observer.
        // With a null activation code the string template sends the text "null".
        registrationViewModel.callGetEIDTypes("${registrationParamData?.activationCode}", sourceFlow)

        // A one-item placeholder adapter keeps both spinners drawable until the real lists arrive.
        // The same adapter instance backs both spinners until each is replaced.
        val adapter = ArrayAdapter(this, R.layout.spinner_type_item, listOf(""))
        adapter.setDropDownViewResource(R.layout.spinner_type_item)
        binding?.spinner?.adapter = adapter
        // Passing false selects the item without animating.
        binding?.spinner?.setSelection(0, false)

        binding?.spinnerCountry?.adapter = adapter
        binding?.spinnerCountry?.setSelection(0, false)

        // Next stays disabled until a document entry other than position 0 is picked in
        // initSpinner.
        binding.btnNext.disableButton(binding.btnNext.text.toString())

        // Runs only on a fresh start. After recreation the saved state is non-null, so the
        // Singpass code in the intent is not posted a second time.
        if (savedInstanceState == null) handleURIFromDeeplink()
    }

    /**
     * Prefers the intent extra keyed by the class simple name; without it, falls back to the
     * stored copy and saves it again. Either way storage ends up holding what is returned. This
     * lets a launch without the extra, such as one from a deep link, restore the session id saved
     * before the browser opened.
     */
    private fun getRegistrationParamData(): RegistrationParamData? {
        val registrationFromIntent = intent.getParcelableExtra<RegistrationParamData>(RegistrationParamData::class.simpleName)

        if (registrationFromIntent == null) {
            M1Storage().saveRegistrationData(M1Storage().getRegistrationData())
            return M1Storage().getRegistrationData()
        }
        M1Storage().saveRegistrationData(registrationFromIntent)
        return registrationFromIntent
    }

    /**
     * Handles a launch whose data URI carries the "code" query parameter. The code is posted with
     * the stored activation details and session id, and the answer comes back in the
     * singpassPersonalData observer. A URI without code still posts, with a null code.
     */
    private fun handleURIFromDeeplink() {
        val data: Uri? = intent.data
        if (data != null) {
            val code = data.getQueryParameter("code")
            // m1Loader is hidden again in both branches of the singpassPersonalData observer.
            m1Loader.show()
            singpassViewModel.postPersonalData(
                code,
                registrationParamData?.activationCode,
                registrationParamData?.msisdnObject,
                registrationParamData?.sim,
                registrationParamData?.activationToken,
                registrationParamData?.isESim,
                sourceFlow,
                registrationParamData?.sessionId ?: "",
            )
        }
    }

    /**
     * Wires the shared click handlers first, then applies the re-registration changes on top.
     */
    private fun initView() {
        initOnClickView()
        if (registrationParamData?.isReRegistration == true) {
            // During re-registration, tapping Next records document upload as the current
            // registration source.
            binding.btnNext.setOnClickListener {
                registrationParamData?.currentRegisteredFrom = "document_upload"
            }

            // Hides the whole Singpass option when this flag is set for re-registration.
            if (registrationParamData?.isSingpassDisableForReRegistration == true) {
                binding.layoutSingpass.visible(false)
            }
        }
    }

    /**
     * Next sends the last chosen idType with "document_upload", and the answer arrives in the
     * registrationAuthorization observer. The Singpass button asks for a login URL, which is
     * answered in the urlObject observer.
     */
    private fun initOnClickView() {
        binding.btnNext.onClick {
            registrationViewModel.callGetKYCAuthorize(
                idType, "document_upload", registrationParamData?.sim, registrationParamData?.msisdnObject,
                registrationParamData?.activationCode, registrationParamData?.activationToken,
                registrationParamData?.isESim, sourceFlow
            )
        }

        binding.btnSingpass.onClick {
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

    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            PERMISSION_CAMERA
        )
    }

    /**
     * Handles request code 111 only, and only grantResults[0] decides, which is the camera entry
     * in requestPermission's order. On grant it requests the Singpass URL with the same arguments
     * as the Singpass button; on denial it shows a toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_CAMERA -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    singpassViewModel.callGetGenerateURLAuth(
                        registrationParamData?.activationCode,
                        registrationParamData?.sim,
                        registrationParamData?.msisdnObject,
                        registrationParamData?.activationToken,
                        registrationParamData?.isESim,
                        sourceFlow
                    )
                } else {
                    toast(getString(R.string.permission_denied_camera))
                }
                return
            }
        }
    }

    /**
     * Acts only on RESULT_OK: the "code" extra from the returned intent is posted together with
     * the stored session id. Any other result code does nothing.
     */
    private fun handleActivityResult() {
        singpassLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK) {
                    val data = it.data
                    singpassViewModel.postPersonalData(
                        data?.getStringExtra("code"),
                        registrationParamData?.activationCode,
                        registrationParamData?.msisdnObject,
                        registrationParamData?.sim,
                        registrationParamData?.activationToken,
                        registrationParamData?.isESim,
                        sourceFlow,
                        registrationParamData?.sessionId ?: ""
                    )
                }
            }
    }

    /**
     * Both view models' loading flags drive the same showLoader and hideLoader pair, so whichever
     * flag reports last sets what is visible.
     */
    private fun observeRegistration() {
        registrationViewModel.registrationLoader.observe(this) {
            if (it) {
                showLoader()
            } else {
                hideLoader()
            }
        }
        singpassViewModel.loader.observe(this) {
            if (it) {
                showLoader()
            } else {
                hideLoader()
            }
        }

        // data.first is the Singpass URL and data.second the session id. The session id is stored
        // before the Custom Tab opens, so it is still available if the screen is recreated or
        // relaunched. Statuses other than SUCCESS and ERROR do nothing here.
        singpassViewModel.urlObject.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        val singpassUrl: String? = data.first
                        registrationParamData?.sessionId = data.second ?: ""
                        M1Storage().saveRegistrationData(registrationParamData)
                        val customTabsIntent =
                            CustomTabsIntent.Builder()
                                .build()
                        customTabsIntent.intent.data = Uri.parse(singpassUrl)
                        // Launching through singpassLauncher routes the returned result to the
                        // callback registered in handleActivityResult.
                        singpassLauncher.launch(customTabsIntent.intent)
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
            }
        }

        // Copies the returned record into the shared data, marks the source as "singpass" and
        // opens RegistrationFormAct. data.first supplies the previous registration source and the
        // address proof flag; data.second supplies the recorded identity data.
        singpassViewModel.singpassPersonalData.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // Hides the loader shown in handleURIFromDeeplink.
                    m1Loader.hide()
                    it.data?.let { data ->
                        registrationParamData?.currentRegisteredFrom = "singpass"
                        registrationParamData?.isPassport = isPassport
                        registrationParamData?.isReRegistrationBySingpass = true
                        registrationParamData?.videoId = data.second?.id
                        registrationParamData?.dataRecorded = data.second
                        registrationParamData?.previousRegisteredFrom = data.first?.previous_registered_from
                        registrationParamData?.passExpiryDate = data.second?.pass_expiry_date
                        registrationParamData?.enableAddressProofFeature = data.first?.enable_address_proof_feature
                        // Builds typeDocument from the record's id_type, with its inner id_type as
                        // text for the slug. An inner id_type of 3 gives slug "3", and a null one
                        // gives "null". Without id_type, the earlier slug, typeDocument and
                        // documentType are kept.
                        if (data.second?.id_type != null) {
                            registrationParamData?.slug =
                                data.second?.id_type?.id_type.toString()
                            registrationParamData?.typeDocument =
                                RegistrationTypeObject(
                                    id = data.second?.id_type?.id_type,
                                    slug = data.second?.id_type?.id_type.toString(),
                                    name = data.second?.id_type?.name
                                )
                            registrationParamData?.documentType = data.second?.id_type?.name
                        }

                        val intent =
                            Intent(this@RegistrationTypeAct, RegistrationFormAct::class.java)
                                .putExtra(
                                    RegistrationParamData::class.simpleName,
                                    registrationParamData
                                )

                        startActivity(intent)
                    }
                }

                Status.ERROR -> {
                    m1Loader.hide()
                    showSimpleDialog(it.message.toString())
                }
            }
        }
        // Replaces the list wholesale, rebuilds the spinner, then defaults idType and documentType
        // to entry 0. An empty list leaves the previous values.
        registrationViewModel.registrationTypeList.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        typeList.clear()
                        typeList.addAll(data)
                        initSpinner()
                        if (typeList.size > 0) {
                            idType = typeList[0]?.id
                            documentType = typeList[0]?.name
                        }
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())

                }
            }
        }
        // Arrives after a Passport type is picked. data.first is the country list, and data.second
        // plus one is passed as initCounter. The first country then overrides idType and
        // documentType.
        registrationViewModel.countryTypeList.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        countryTypeList.clear()
                        countryTypeList.addAll(data.first!!)
                        initSpinnerCountry(data.second + 1)
                        if (countryTypeList.size > 0) {
                            idType = countryTypeList[0]?.id
                            documentType = countryTypeList[0]?.name
                        }
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())

                }
            }
        }

        // Does the same copy into the shared data as the Singpass path, but the type comes from
        // the spinner's selectedDocument and documentType, and currentRegisteredFrom is left
        // unchanged.
        registrationViewModel.registrationDataRecorded.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        registrationParamData?.isPassport = isPassport
                        registrationParamData?.documentType = documentType
                        registrationParamData?.videoId = data.second?.id
                        registrationParamData?.typeDocument =
                            registrationViewModel.selectedDocument
                        registrationParamData?.dataRecorded = data.second
                        registrationParamData?.slug =
                            registrationViewModel.selectedDocument?.slug
                        registrationParamData?.previousRegisteredFrom = data.first?.previous_registered_from
                        registrationParamData?.passExpiryDate = data.second?.pass_expiry_date
                        registrationParamData?.enableAddressProofFeature = data.first?.enable_address_proof_feature
                        val intent =
                            Intent(this@RegistrationTypeAct, RegistrationFormAct::class.java)
                                .putExtra(
                                    RegistrationParamData::class.simpleName,
                                    registrationParamData
                                )

                        startActivity(intent)
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
            }
        }

        // Answer to the Next tap. It records "document_upload", copies the selection and opens
        // RegistrationScanDocument, with data.first as the "shouldUploadPicture" extra.
        registrationViewModel.registrationAuthorization.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        registrationParamData?.isPassport = isPassport
                        registrationParamData?.documentType = documentType
                        registrationParamData?.videoId = data.second?.id
                        registrationParamData?.typeDocument =
                            registrationViewModel.selectedDocument
                        registrationParamData?.slug =
                            registrationViewModel.selectedDocument?.slug
                        registrationParamData?.currentRegisteredFrom = "document_upload"
                        val intent =
                            Intent(this@RegistrationTypeAct, RegistrationScanDocument::class.java)
                                .putExtra(
                                    RegistrationParamData::class.simpleName,
                                    registrationParamData
                                )
                                .putExtra("shouldUploadPicture", data.first)

                        startActivity(intent)
                    }
                }

                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
            }
        }
    }

    /**
     * Rebuilds the document spinner from typeList. The view model returns the label strings in the
     * same order, so a spinner position maps straight to a typeList index.
     */
    private fun initSpinner() {
        val adapter = ArrayAdapter(
            this,
            R.layout.spinner_type_item,
            registrationViewModel.getListStringFromTypes(typeList, false)
        )
        adapter.setDropDownViewResource(R.layout.spinner_type_item)
        binding?.spinner?.adapter = adapter
        binding?.spinner?.setSelection(0, false)
        // Each pick enables Next, stores the type as the current selection and shows its specimen
        // images.
        binding?.spinner?.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                binding.btnNext.enableButton(binding.btnNext.text.toString())
                idType = typeList[position]?.id
                documentType = typeList[position]?.name
                registrationViewModel.selectedDocument = typeList[position]
                // Exact, case-sensitive match on type. A passport fetches its country list and
                // shows the country spinner; any other type hides that spinner.
                if (typeList[position]?.type == "Passport") {
                    isPassport = true
                    registrationViewModel.callGetPassportCountryTypes(
                        typeList[position]?.slug.toString(),
                        "${registrationParamData?.activationCode}",
                        sourceFlow
                    )
                    binding?.spinnerCountry?.visible(true)
                } else {
                    isPassport = false
                    binding?.spinnerCountry?.visible(false)
                }

                showSpecimentImage(typeList[position]?.speciment_image_front, typeList[position]?.speciment_image_back)
                // Position 0 acts as a prompt: Next is disabled again and the specimen views just
                // shown are hidden.
                if (position == 0) {
                    binding.btnNext.disableButton(binding.btnNext.text.toString())
                    showBaseLayout()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }

        }
    }

    /**
     * Built from countryTypeList, using the view model's country labels.
     */
    private fun initSpinnerCountry(initCounter: Int) {
        val aa = object : ArrayAdapter<String?>(
            this,
            R.layout.spinner_type_item,
            registrationViewModel.getListStringFromTypes(countryTypeList,true)
        ) {
            // Reports one item fewer than it holds, so the last label is never offered. For
            // example, 5 labels show 4 rows, and 1 label shows none.
            override fun getCount(): Int {
                val count = super.getCount()
                return if (count > 0) count - 1 else count
            }
        }

        aa.setDropDownViewResource(R.layout.spinner_type_item)
        binding?.spinnerCountry?.adapter = aa
        binding?.spinnerCountry?.setSelection(0, false)
        binding?.spinnerCountry?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // A country pick replaces idType and the selected document with the country entry,
                // and uses its countryName as documentType.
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
     * Clears both layouts first, then uses the double layout only when both URLs are present.
     * Otherwise the single layout loads whichever value is present: a null front with a non-empty
     * back loads the back, and when both are missing the back value is passed as is.
     */
    private fun showSpecimentImage(
        specimentImageFront: String?,
        specimentImageBack: String?
    ) {
        hideBaseLayout()
        if (specimentImageFront.isNullOrEmpty() || specimentImageBack.isNullOrEmpty()) {
            binding.linSingleSpeciment.visible(true)
            binding.ivSingleSpeciment.loadImage(
                if (specimentImageFront.isNullOrEmpty()) specimentImageBack else specimentImageFront
            )
        } else {
            binding.linDoubleSpeciment.visible(true)
            binding.ivSpeciment1.loadImage(specimentImageFront)
            binding.ivSpeciment2.loadImage(specimentImageBack)
        }
    }

    private fun hideBaseLayout() {
        binding.linDoubleSpeciment.visible(false)
        binding.linSingleSpeciment.visible(false)
    }

    private fun showBaseLayout() {
        hideBaseLayout()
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
                registrationParamData?.typeDocument =
                    RegistrationTypeObject(
                        id = registrationDataRecordedObject.id_type.id_type,
                        slug = registrationDataRecordedObject.id_type.id_type.toString(),
                        name = registrationDataRecordedObject.id_type.name
                    )
                registrationParamData?.documentType = registrationDataRecordedObject.id_type.name
            }
        } else {
            registrationParamData?.documentType = documentType
            registrationParamData?.typeDocument =
                registrationViewModel.selectedDocument
            registrationParamData?.slug =
                registrationViewModel.selectedDocument?.slug
        }
        registrationParamData?.isPassport = isPassport
        registrationParamData?.dataRecorded = registrationDataRecordedObject
        registrationParamData?.videoId = registrationDataRecordedObject?.id
        registrationParamData?.registration =
            registrationDataRecordedObject?.let { setRegistrationDataRequest(it) }
        registrationParamData?.isRegistered = isRegistered
        registrationParamData?.contactId = contactId
        registrationParamData?.previousRegisteredFrom = appConfig?.previous_registered_from
        registrationParamData?.passExpiryDate = registrationDataRecordedObject?.pass_expiry_date

        val intent = Intent(this@RegistrationTypeAct, RegistrationCISAct::class.java)
            .putExtra(RegistrationParamData::class.simpleName, registrationParamData)

        startActivity(intent)
    }

    private fun setRegistrationDataRequest(recorded: RegistrationDataRecordedObject): RegistrationRequest {
        return RegistrationRequest(
            cardIdParam = recorded.documentNumber,
            videoIdParam = registrationParamData?.videoId,
            nameParam = recorded.primaryName,
            dateOfBirthParam = DateUtils.formatDateDDMMYYYYForm(DateUtils.formatDateYYMMDD(recorded.birthDate)),
            streetParam = recorded.address,
            floorNumber = recorded.floorNumber,
            unitNumber = recorded.unitNumber,
            zipCodeParam = recorded.zipCode,
            retailer_idParam = "",
            emailParam = recorded.email,
            idSlugParam = registrationParamData?.slug,
            confirmationEmailParam = recorded.email,
            nationalityParam = recorded.nationality,
            isReRegistration = registrationParamData?.isReRegistration == true
        )
    }
}

/*
 * Android screen where a user registering without Singpass picks an identity document type and,
 * for passports, an issuing country before the document step. onCreate resolves
 * RegistrationParamData from the intent extra or M1Storage, registers LiveData observers, and asks
 * RegistrationViewModel for document types using the activation code and a source-flow string. The
 * observers refill typeList and countryTypeList and rebuild the spinners. Spinner listeners keep
 * idType, documentType, isPassport and the view model's selectedDocument current. When Next
 * succeeds through KYC authorization, those values are copied into the param data and
 * RegistrationScanDocument opens; a recorded-data result instead opens RegistrationFormAct.
 */
package com.m1.mobile.features.registration.type

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.base.AppConfig
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.data.model.registration.RegistrationTypeObject
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.databinding.ActivityRegistrationTypeWithoutSingpassBinding
import com.m1.mobile.features.registration.Aflow.RegistrationCISAct
import com.m1.mobile.features.registration.Aflow.RegistrationFormAct
import com.m1.mobile.features.registration.Aflow.RegistrationScanDocument
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.enableButton
import com.m1.mobile.utils.ext.loadImage
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegistrationTypeNonSingpassAct : BaseActivity() {

    private lateinit var binding: ActivityRegistrationTypeWithoutSingpassBinding
    /**
     * Injected by Koin; its selectedDocument is written by both spinner listeners and read by the
     * success observers when filling the param data.
     */
    private val registrationViewModel: RegistrationViewModel by viewModel()
    /**
     * Document types from the server; listeners index it by spinner row position, so rows must
     * line up with list indices.
     */
    val typeList = ArrayList<RegistrationTypeObject>()
    val countryTypeList = ArrayList<RegistrationTypeObject>()

    /**
     * Id sent to the KYC authorize call; the last writer wins between list loads, the type spinner
     * and the country spinner.
     */
    private var idType: Int? = 0
    private var documentType: String? = ""
    private var registrationParamData: RegistrationParamData? = null
    /**
     * True only while the selected type's type field equals "Passport" exactly.
     */
    private var isPassport = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegistrationTypeWithoutSingpassBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // Must run before initView and getSourceFlow, which both read isReRegistration.
        registrationParamData = getRegistrationParamData()
        initView()
        observeRegistration()

        // A null param data or activation code is sent as the text "null", since toString on a
        // nullable gives that.
        registrationViewModel.callGetEIDTypes(
            registrationParamData?.activationCode.toString(),
            getSourceFlow()
        )
        // One placeholder adapter with a single empty row is shared by both spinners until real
        // lists replace it; setSelection with false skips the animation.
        val spinnerAdapter = ArrayAdapter(this, R.layout.spinner_type_item, listOf(""))
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_type_item)
        binding.spinner.adapter = spinnerAdapter
        binding.spinner.setSelection(0, false)
        binding.spinnerCountry.adapter = spinnerAdapter
        binding.spinnerCountry.setSelection(0, false)

        // Next starts disabled; only the type spinner's listener enables it.
        binding.btnNext.disableButton(binding.btnNext.text.toString())
    }

    private fun initView() {
        initOnClickView()
        // Re-registration changes only the toolbar title here; getSourceFlow reads the same flag.
        if (registrationParamData?.isReRegistration == true) {
            initActionBar(
                binding.toolBar,
                getString(R.string.labelReregistration),
                ToolbarStyle.WHITE.toString()
            )

            binding.btnNext.setOnClickListener {
                registrationParamData?.currentRegisteredFrom = "document_upload"
            }
        } else {
            initActionBar(
                binding.toolBar,
                getString(R.string.labelSignUpNewAccount),
                ToolbarStyle.WHITE.toString()
            )
        }
    }

    private fun getSourceFlow(): String {
        // A null param data or null flag counts as false, so the request goes out as "activation".
        return when (registrationParamData?.isReRegistration == true) {
            true -> "re-register"
            false -> "activation"
        }
    }

    private fun getRegistrationParamData(): RegistrationParamData? {
        // The extra is keyed by the class simple name, the same key this screen uses when starting
        // the next activities.
        val bundle = intent.getParcelableExtra<RegistrationParamData>(RegistrationParamData::class.java.simpleName)
        // With no extra, the stored copy is reloaded and saved again; with an extra, that extra
        // overwrites storage. Either way storage ends up holding what is returned.
        val parcel = if (bundle == null) {
            M1Storage().saveRegistrationData(M1Storage().getRegistrationData())
            M1Storage().getRegistrationData()
        } else {
            M1Storage().saveRegistrationData(bundle)
            bundle
        }
        return parcel
    }

    private fun initOnClickView() {
        binding.btnNext.onClick {
            // Sends the currently chosen idType with the fixed "document_upload" source plus SIM,
            // MSISDN, activation code, token and eSIM flag from the param data; the reply arrives
            // through the registrationAuthorization observer.
            registrationViewModel.callGetKYCAuthorize(
                idType, "document_upload", registrationParamData?.sim, registrationParamData?.msisdnObject,
                registrationParamData?.activationCode, registrationParamData?.activationToken,
                registrationParamData?.isESim, getSourceFlow()
            )
        }
    }

    private fun observeRegistration() {
        registrationViewModel.registrationLoader.observe(this) { isLoading ->
            when (isLoading) {
                true -> showLoader()
                false -> hideLoader()
            }
        }

        registrationViewModel.registrationTypeList.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // A success with null data is ignored; otherwise the list is replaced and the
                    // spinner rebuilt before the defaults below are read.
                    it.data?.let { result ->
                        typeList.clear()
                        typeList.addAll(result)
                        initSpinner()

                        // Defaults idType and documentType to the first entry so Next has a value
                        // even before the user picks one.
                        if (typeList.isNotEmpty()) {
                            idType = typeList[0]?.id
                            documentType = typeList[0]?.name
                        }
                    }
                }
                Status.ERROR -> showSimpleDialog(it.message.toString())
            }
        }

        registrationViewModel.countryTypeList.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { result ->
                        countryTypeList.clear()
                        // The pair's first is the country list, and a null there throws
                        // NullPointerException; second is an index that is shifted by one. For
                        // example, second = 2 makes row 3 unselectable.
                        countryTypeList.addAll(result.first!!)
                        initSpinnerCountry(result.second + 1)

                        if (countryTypeList.isNotEmpty()) {
                            // Loading countries replaces the passport type's id with the first
                            // country's id.
                            idType = countryTypeList[0]?.id
                            documentType = countryTypeList[0]?.name
                        }
                    }
                }
                Status.ERROR -> showSimpleDialog(it.message.toString())
            }
        }

        registrationViewModel.registrationDataRecorded.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // first supplies previous_registered_from and the address-proof flag; second
                    // is the recorded document data, whose id becomes videoId and which is stored
                    // whole as dataRecorded.
                    it.data?.let { result ->
                        registrationParamData?.isPassport = isPassport
                        registrationParamData?.documentType = documentType
                        registrationParamData?.videoId = result.second?.id
                        registrationParamData?.typeDocument = registrationViewModel.selectedDocument
                        registrationParamData?.dataRecorded = result.second
                        registrationParamData?.slug = registrationViewModel.selectedDocument?.slug
                        registrationParamData?.previousRegisteredFrom = result.first?.previous_registered_from
                        registrationParamData?.passExpiryDate = result.second?.pass_expiry_date
                        registrationParamData?.enableAddressProofFeature = result.first?.enable_address_proof_feature

                        startActivity(
                            Intent(
                                this, RegistrationFormAct::class.java
                            ).putExtra(RegistrationParamData::class.java.simpleName, registrationParamData)
                        )
                    }
                }
                Status.ERROR -> showSimpleDialog(it.message.toString())
            }
        }

        registrationViewModel.registrationAuthorization.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // Unlike the recorded path, dataRecorded is not set here, and the flow source
                    // is fixed to "document_upload" before scanning.
                    it.data?.let { result ->
                        registrationParamData?.isPassport = isPassport
                        registrationParamData?.documentType = documentType
                        registrationParamData?.videoId = result.second?.id
                        registrationParamData?.typeDocument = registrationViewModel.selectedDocument
                        registrationParamData?.slug = registrationViewModel.selectedDocument?.slug
                        //add source of flow for registration upload document
                        registrationParamData?.currentRegisteredFrom = "document_upload"

                        startActivity(
                            Intent(
                                this, RegistrationScanDocument::class.java
                            ).putExtra(RegistrationParamData::class.java.simpleName, registrationParamData)
                        )
                    }
                }
                Status.ERROR -> showSimpleDialog(it.message.toString())
            }
        }
    }

    private fun initSpinner() {
        // Labels come from getListStringFromTypes with false; the listener is attached only after
        // setSelection, on the new adapter.
        val spinnerAdapter = ArrayAdapter(this, R.layout.spinner_type_item, registrationViewModel.getListStringFromTypes(typeList, false))
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_type_item)
        binding.spinner.adapter = spinnerAdapter
        binding.spinner.setSelection(0, false)

        binding.spinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Any pick enables Next; picking row 0 disables it again at the end of this
                // method.
                binding.btnNext.enableButton(binding.btnNext.text.toString())

                idType = typeList[position]?.id
                documentType = typeList[position]?.name
                registrationViewModel.selectedDocument = typeList[position]

                // A passport choice triggers the country request, whose observer then rebuilds the
                // country spinner; other types hide that spinner.
                if (typeList[position]?.type == "Passport") {
                    isPassport = true
                    val slug = typeList[position]?.slug.toString()
                    registrationViewModel.callGetPassportCountryTypes(slug, registrationParamData?.activationCode.toString(), getSourceFlow())
                    binding.spinnerCountry.visible(true)
                } else {
                    isPassport = false
                    binding.spinnerCountry.visible(false)
                }

                val imageSpecimentFront = typeList[position]?.speciment_image_front
                val imageSpecimentBack = typeList[position]?.speciment_image_back
                showSpecimentImage(imageSpecimentFront, imageSpecimentBack)

                // Row 0 still runs the passport and image steps above, then showBaseLayout hides
                // the specimen images again and restores the header texts.
                if (position == 0) {
                    binding.btnNext.disableButton(binding.btnNext.text.toString())
                    showBaseLayout()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun initSpinnerCountry(index: Int) {
        // Same helper as the type list but with the flag true.
        val list = registrationViewModel.getListStringFromTypes(countryTypeList, true)
        val spinnerAdapterCountry: ArrayAdapter<String> =
            object : ArrayAdapter<String>(this, R.layout.spinner_type_item, list) {
                // the entry at index can't be picked
                override fun isEnabled(position: Int): Boolean {
                    // A false return makes that dropdown row unselectable; with index 3, rows 0 to
                    // 2 and 4 onward stay pickable.
                    return if (position == index) false else true
                }
            }
        spinnerAdapterCountry.setDropDownViewResource(R.layout.spinner_type_item)
        binding.spinnerCountry.adapter = spinnerAdapterCountry
        binding.spinnerCountry.setSelection(0, false)

        binding.spinnerCountry.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                idType = countryTypeList[position]?.id
                // Countries use countryName as the document type name, whereas document types use
                // name.
                documentType = countryTypeList[position]?.countryName
                registrationViewModel.selectedDocument = countryTypeList[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun showSpecimentImage(specimentImageFront: String?, specimentImageBack: String?) {
        // Clears both specimen containers first, so only the one chosen below is shown.
        hideBaseLayout()
        // If either image is missing, one view shows whichever exists, preferring front. For
        // example, front "" and back "b.png" shows b.png; if both are empty, the back value is
        // passed to loadImage.
        when (specimentImageFront.isNullOrEmpty() || specimentImageBack.isNullOrEmpty()) {
            true -> {
                binding.linSingleSpeciment.visible(true)
                val image = if (specimentImageFront.isNullOrEmpty()) specimentImageBack else specimentImageFront

                binding.ivSingleSpeciment.loadImage(image)
            }
            false -> {
                binding.linDoubleSpeciment.visible(true)
                binding.ivSpeciment1.loadImage(specimentImageFront)
                binding.ivSpeciment2.loadImage(specimentImageBack)
            }
        }
    }

    private fun hideBaseLayout() {
        binding.tvRegisTypeHeader.visible(false)
        binding.tvRegisTypeDesc.visible(false)
        binding.tvRegisTypeNote.visible(false)
        binding.linDoubleSpeciment.visible(false)
        binding.linSingleSpeciment.visible(false)
    }

    /**
     * Returns to the text-only state: headers visible, both specimen containers hidden.
     */
    private fun showBaseLayout() {
        hideBaseLayout()
        binding.tvRegisTypeHeader.visible(true)
        binding.tvRegisTypeDesc.visible(true)
        binding.tvRegisTypeNote.visible(true)
    }

    private fun navigateToNextScreen(
        appConfig: AppConfig?,
        registrationDataRecordedObject: RegistrationDataRecordedObject?,
        isSingpass: Boolean,
        isRegistered: Boolean = false,
        contactId: String? = null
    ) {

        // Copies the chosen document state and the recorded data into the param data, then opens
        // RegistrationCISAct with it under the simple-name key.
        registrationParamData?.documentType = documentType
        registrationParamData?.typeDocument = registrationViewModel.selectedDocument
        registrationParamData?.slug = registrationViewModel.selectedDocument?.slug
        registrationParamData?.isPassport = isPassport
        registrationParamData?.dataRecorded = registrationDataRecordedObject
        registrationParamData?.videoId = registrationDataRecordedObject?.id
        // The request is built only when recorded data exists; videoId is set on the line above
        // because setRegistrationDataRequest reads it from the param data.
        registrationParamData?.registration = registrationDataRecordedObject?.let { setRegistrationDataRequest(it) }
        registrationParamData?.isRegistered = isRegistered
        registrationParamData?.contactId = contactId
        registrationParamData?.previousRegisteredFrom = appConfig?.previous_registered_from
        registrationParamData?.passExpiryDate = registrationDataRecordedObject?.pass_expiry_date
        startActivity(
            Intent(
                this, RegistrationCISAct::class.java
            ).putExtra(RegistrationParamData::class.java.simpleName, registrationParamData)
        )
    }

    /**
     * Maps recorded fields into RegistrationRequest in positional order. birthDate is passed
     * through formatDateYYMMDD and then formatDateDDMMYYYYForm, and the last argument is true only
     * when isReRegistration is true.
     */
    private fun setRegistrationDataRequest(req: RegistrationDataRecordedObject): RegistrationRequest {
        return RegistrationRequest(
            req.documentNumber,
            registrationParamData?.videoId,
            req.primaryName,
            DateUtils.formatDateDDMMYYYYForm(DateUtils.formatDateYYMMDD(req.birthDate)),
            req.address,
            req.floorNumber,
            req.unitNumber,
            req.zipCode,
            "",
            req.email,
            registrationParamData?.slug,
            req.email,
            req.nationality,
            registrationParamData?.isReRegistration == true
        )
    }


}

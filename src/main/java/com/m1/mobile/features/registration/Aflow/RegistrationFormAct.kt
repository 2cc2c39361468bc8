/*
 * Drives the registration form screen. It reads a RegistrationParamData from the launching intent
 * or from storage, fills and locks form fields from the recorded data, and sends the form through
 * RegistrationViewModel. onCreate wires everything in a fixed order. The view model's LiveData
 * results come back through the observe* methods, which show errors, start a conversion call, or
 * move on to the next screen through an activity-result launcher; an OK result from that launcher
 * repeats the existing-customer check. Address entry runs from a postal-code lookup into an
 * autocomplete list, then into floor and unit spinners, and a checkbox switches to free-text floor
 * and unit fields. Flags such as isAddressLoadFromPreviousData, isRecordedFloorPending,
 * isBtnSearchPerformClicked and isExistingAccountDialogShowed carry state between these callbacks,
 * and an optional proof-of-address photo is captured with the camera and kept as a multipart part
 * for upload.
 */
package com.m1.mobile.features.registration.Aflow

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.ErrorValidation
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.address.AddressObject
import com.m1.mobile.data.model.address.FloorObject
import com.m1.mobile.data.model.base.MetaResponse
import com.m1.mobile.data.model.country.CountryObject
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.data.model.request.ParamRegistrationRequest
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.databinding.ActivityRegistrationFormBinding
import com.m1.mobile.features.registration.ReRegistrationSuccessfulAct
import com.m1.mobile.features.registration.conversion.ConversionSuccessfulAct
import com.m1.mobile.onemap.OneMapViewModel
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.adapter.SpinnerBaseAdapter
import com.m1.mobile.utils.ext.filterNull
import com.m1.mobile.utils.ext.navigateToLoginScreen
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.removeErrorWhenType
import com.m1.mobile.utils.ext.setBackgroundNull
import com.m1.mobile.utils.ext.setReadOnly
import com.m1.mobile.utils.ext.showDatePicker
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlin.ranges.IntRange
import net.nightwhistler.htmlspanner.HtmlSpanner
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Registration form screen.
 */
class RegistrationFormAct : BaseActivity() {
    /**
     * Inflated at the start of onCreate before setContentView; every view access in this class
     * goes through it, so no setup method may run before that inflation.
     */
    lateinit var binding: ActivityRegistrationFormBinding
    private val registrationViewModel: RegistrationViewModel by viewModel()
    private val oneMapViewModel: OneMapViewModel by viewModel()
    // Register flow
    private lateinit var registrationRequest: RegistrationRequest
    /**
     * Set once the existing-account option dialog has been shown. While it is true, later
     * show_option errors skip the dialog and retrieve the account at once. navigateToNextScreen
     * resets it to false.
     */
    private var isExistingAccountDialogShowed: Boolean = false
    /**
     * Holds the suggestion strings currently in the address autocomplete; updateListAddress
     * replaces it on every address result.
     */
    lateinit var listAddress: Array<String>
    private var addressSelected = false
    /**
     * Resolved in onCreate from the intent extra or from storage and may be null; most reads go
     * through ?., so a null object leaves the derived flags false and the values null.
     */
    private var registrationParamData: RegistrationParamData? = null
    /**
     * Recorded values used to prefill the fields, and the baseline that the *Editable flags in
     * setRegistrationDataRequest compare against.
     */
    private var registrationDataRecordedObject: RegistrationDataRecordedObject? = null
    private var videoId: String? = ""
    private var idSlug: String? = ""
    /**
     * True when the selected address has floors. The floor/unit checkbox listener reads it to
     * decide whether unchecking brings the floor spinner back.
     */
    private var isAddressHasFloor = false
    /**
     * Nationality objects in spinner order; the nationality spinner's position indexes this list
     * directly to pick idType.
     */
    val countryTypeList = ArrayList<CountryObject?>()
    /**
     * Address lookup results. The autocomplete click position and the automatic index 0 pick are
     * both read from this list.
     */
    val addressObjectList = ArrayList<AddressObject>()
    /**
     * Registered in handleActivityResult and used by navigateToNextScreen to open the next
     * registration step.
     */
    private lateinit var singpassRegistrationLauncher: ActivityResultLauncher<Intent>
    private var documentType: String? = null
    /**
     * Nationality id sent with the form. It stays "-1" until nationalities load, then takes the
     * first entry, the recorded nationality or the user's pick.
     */
    private var idType: String? = "-1"
    private var isReRegistration: Boolean = false
    // actual object that we are going to upload with api
    private var multipartFrontDoc: MultipartBody.Part? = null
    private lateinit var requestCamera: ActivityResultLauncher<String>
    /**
     * Request code for the legacy permission request used below Android 11;
     * onRequestPermissionsResult matches on it.
     */
    private val PICK_FROM_CAMERA = 111
    /**
     * Request code for the camera intent; onActivityResult matches on it.
     */
    private val REQUEST_CAMERA = 69
    /**
     * Path of the file the camera writes into, set by createImageFile and read back in
     * onActivityResult.
     */
    var currentPhotoPath = ""
    /**
     * Compared against the lowercased document type, so any casing of the same words matches.
     */
    private val WORK_PERMIT = "work permit"
    /**
     * Set by the search button. It makes updateListAddress open the dropdown for any non-empty
     * result, not only for the first load.
     */
    private var isBtnSearchPerformClicked = false
    /**
     * False until the first address result has been handled. While false, the recorded postal
     * code's result is auto-selected and the recorded floor and unit are restored.
     */
    private var isAddressLoadFromPreviousData = false
    /**
     * Bridges the recorded floor selection to the unit step. The floor spinner's selection
     * callback may run only after isAddressLoadFromPreviousData has turned true, so this flag
     * still lets the recorded unit be applied.
     */
    private var isRecordedFloorPending = false

    /**
     * The order of calls matters. Param data must be read before initView. initView fills
     * etCardNumber before callPostCheckExistingCustomer reads it. setRegistrationDataRequest gives
     * the lateinit registrationRequest a value before any observer reads it. Both
     * registerForActivityResult calls sit in onCreate because the activity result API requires
     * registration before the activity is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityRegistrationFormBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        disableScreenshot()
        registrationParamData = getRegistrationParamData()
        registrationDataRecordedObject = registrationParamData?.dataRecorded
        documentType = registrationParamData?.documentType
        videoId = registrationParamData?.videoId
        idSlug = registrationParamData?.slug
        // Comparing with true turns a null param object or a null flag into false.
        isReRegistration = registrationParamData?.isReRegistration == true
        // The toolbar title differs only by re-registration; both branches use the white style.
        if (registrationParamData?.isReRegistration == true) {
            initActionBar(
                toolbar = binding.toolBar,
                title = getString(R.string.labelReregistration),
                style = ToolbarStyle.WHITE.toString()
            )
        } else {
            initActionBar(
                toolbar = binding.toolBar,
                title = getString(R.string.labelSignUpNewAccount),
                style = ToolbarStyle.WHITE.toString()
            )
        }
        initView()
        initOnClickView()
        observeRegistration()
        observeAddressResponse()
        // Runs only outside re-registration; the result arrives through registrationCheckData or
        // errorCheckData.
        callPostCheckExistingCustomer()
        // Builds an initial request from the prefilled fields; btnNext rebuilds it from the
        // current fields before submitting.
        setRegistrationDataRequest()
        registrationViewModel.errorValidationForm.observe(this) {
            handleErrorForm(it)
        }
        initAutoCompleteTextView()
        // The answer arrives in the nationalitiesList observer, which builds the spinner and
        // applies the recorded nationality.
        registrationViewModel.getNationalities()
        initCheckboxFloorUnit()
        // Shows the floor/unit checkbox only when initView left the postal-code lookup visible. It
        // runs after initView and overrides the visibility set there.
        binding.cbAddFloorUnit.visible(binding.linAutoCompletePostalCode.visibility == View.VISIBLE)
        handleActivityResult()
        initAddressProofVerification()
        initPermissionAndroid11()
        // Runs last, so its hiding of the type and expiry layouts overrides what initView showed.
        initAdjustSequenceLayoutForSingpass()
    }

    /**
     * Applies only when currentRegisteredFrom is "singpass". A work permit shows the FIN number
     * field instead of the card number field and relabels the type as pass type; any other
     * document type hides the type and expiry-date layouts. Example: documentType "Work Permit"
     * lowercases to "work permit" and takes the first branch.
     */
    private fun initAdjustSequenceLayoutForSingpass() {
        if (registrationParamData?.currentRegisteredFrom != "singpass") return
        val cloneDocumentType = documentType?.lowercase()
        if (cloneDocumentType == WORK_PERMIT) {
            binding.apply {
                tilCardNumberFINSingpass.visible(true)
                tilCardNumber.visible(false)
                layoutTypeDocument.hint = getString(R.string.labelPassType)
            }

        } else {
            binding.apply {
                layoutTypeDocument.visible(false)
                layoutExpiryDate.visible(false)
            }
        }
    }

    /**
     * Registers the single-permission launcher used on Android 11 and above. A grant goes straight
     * to capturePhoto; a denial shows a toast.
     */
    private fun initPermissionAndroid11() {
        requestCamera =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    capturePhoto()
                } else {
                    toast(getString(R.string.permission_denied_camera))
                }
            }
    }

    private fun initAddressProofVerification() {
        // The proof section is shown only when enableAddressProofFeature is true; a null param
        // object hides it.
        binding.layoutProofOfEvidence.visible(registrationParamData?.enableAddressProofFeature == true)
        // Tapping the upload area starts the permission flow, which ends in capturePhoto on either
        // Android path.
        binding.layoutUploadProofEvidence.onClick {
            requestPermission()
        }
        binding.tvReferAcceptedDocument.onClick {
            M1Dialog.showSimpleDialog(this,
                getString(R.string.labelListAcceptedDocuments),
                false,
                getString(R.string.ok))
        }
    }

    /**
     * Below Android 11 it asks for camera and both storage permissions through the legacy API,
     * answered in onRequestPermissionsResult. From Android 11 on it requests only the camera
     * permission through requestCamera.
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), PICK_FROM_CAMERA
            )
        } else {
            requestCamera.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first result is checked, which is the CAMERA entry of the requested array,
            // so denied storage permissions don't stop capture.
            PICK_FROM_CAMERA -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) capturePhoto() else toast(
                getString(R.string.permission_denied_camera)
            )
        }
    }

    /**
     * Opens the camera app to take a photo into a temporary file
     */
    private fun capturePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle the capture intent, nothing happens and no message is shown.
        if (intent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (e: IOException) {
                // Error occurred while creating the File
                toast("Something error. Please try again.")
            }
            // A failed file creation leaves photoFile null, so the camera isn't launched after the
            // toast.
            photoFile?.let {
                // The authority string has to match a FileProvider declared in the manifest, or
                // getUriForFile throws.
                val photoURI = FileProvider.getUriForFile(
                    this,
                    "com.m1.mobile.fileprovider",
                    it
                )
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // The result comes back in onActivityResult under REQUEST_CAMERA. With
                // EXTRA_OUTPUT set, the image is written to the file rather than returned in the
                // intent.
                startActivityForResult(intent, REQUEST_CAMERA)
            }
        }
    }

    /**
     * File.createTempFile puts random digits between the prefix and the suffix, giving names such
     * as PNG_<timestamp>_<digits>.png. It throws IOException when the file can't be created, which
     * capturePhoto catches.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // App-specific external pictures directory. If it is null, createTempFile falls back to
        // the default temporary directory.
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "PNG_${timeStamp}_", ".png", storageDir
        ).apply {
            // Remember the path so the captured photo can be read back
            currentPhotoPath = absolutePath
            deleteOnExit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only a RESULT_OK capture is used, and the photo is found through currentPhotoPath
            // rather than through data, which may be null when EXTRA_OUTPUT is set.
            REQUEST_CAMERA -> if (resultCode == RESULT_OK) {
                setImagePhoto(currentPhotoPath)
            }
        }
    }

    /**
     * Marks the proof document as taken and prepares it for upload
     */
    private fun setImagePhoto(file: String?) {
        // The placeholder switches to a check mark, and tapping the document image restarts the
        // permission and capture flow; a new capture replaces multipartFrontDoc.
        binding.apply {
            ivDocumentFront.setImageResource(R.color.lime)
            ivPlaceholderFront.setImageResource(R.drawable.ic_check)
            ivDocumentFront.onClick {
                requestPermission()
            }

        }

        // The part is named address_proof. It is built here but sent only when btnNext submits, as
        // proofImage for re-registration or positionally to callPostCheckData.
        multipartFrontDoc = buildImageBodyPart("address_proof", file.filterNull())
    }

    private fun buildImageBodyPart(fileName: String, filePath: String): MultipartBody.Part {
        val file = File(filePath)
        val reqFileImage = RequestBody.create("image/*".toMediaTypeOrNull(), file)
        return MultipartBody.Part.createFormData(fileName, file.name, reqFileImage)
    }
    private fun handleActivityResult() {
        // The result of the next registration step comes back here. Only RESULT_OK repeats the
        // existing-customer check, which itself runs only outside re-registration.
        singpassRegistrationLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    callPostCheckExistingCustomer()
                }
            }
    }

    /*If this is not a re-registration flow -> check for an existing customer*/
    private fun callPostCheckExistingCustomer() {
        // Uses == false, so a null registrationParamData skips the check just as re-registration
        // does.
        if (registrationParamData?.isReRegistration == false) {
            registrationViewModel.apply {
                callPostCheckExistingCustomer(
                    card_id = binding.etCardNumber.text.toString(),
                    sim = registrationParamData?.sim,
                    msisdn = registrationParamData?.msisdnObject,
                    activationCode = registrationParamData?.activationCode,
                    previousRegisteredFrom = registrationParamData?.previousRegisteredFrom,
                    currentRegisteredFrom = registrationParamData?.currentRegisteredFrom,
                    activationToken = registrationParamData?.activationToken,
                    passExpiryDate = registrationParamData?.passExpiryDate,
                    isESim = registrationParamData?.isESim,
                )
            }
        }
    }

    /**
     * Checking the box switches to the free-text floor and unit inputs. Unchecking brings the
     * floor spinner back only when the current address has floors, and shows the labels and the
     * unit spinner only where a value was already picked.
     */
    private fun initCheckboxFloorUnit() {
        binding.cbAddFloorUnit.setOnCheckedChangeListener { _, isChecked ->
            binding.layoutAddFloorUnit.visible(isChecked)
            if (isChecked) {
                // addFloorUnit=yes: show new floor/unit inputs, hide old dropdowns and labels
                binding.tvLabelFloorNumber.visible(false)
                binding.tvLabelUnitNumber.visible(false)
                binding.spinnerFloorNumber.visible(false)
                binding.spinnerUnitNumber.visible(false)
            } else if (isAddressHasFloor) {
                // addFloorUnit=no AND isAddressHasFloor=true: restore old dropdowns, labels only where values exist
                binding.spinnerFloorNumber.visible(true)
                if (!binding.etFloorNumber.text.isNullOrEmpty()) {
                    binding.tvLabelFloorNumber.visible(true)
                }
                if (!binding.etUnitNumber.text.isNullOrEmpty()) {
                    binding.tvLabelUnitNumber.visible(true)
                    binding.spinnerUnitNumber.visible(true)
                }
            }
        }

        // Both limits start at 10 and live in Ref.IntRef holders. Each watcher gets its own limit
        // and the other's, and a change made through one holder is seen by both watchers.
        val maxLength1 = 10
        val unitLength = Ref.IntRef()
        unitLength.element = maxLength1
        val maxLength2 = 10
        val floorLength = Ref.IntRef()
        floorLength.element = maxLength2

        // Add a TextWatcher for "floor" EditText
        binding.etAddFloor.addTextChangedListener(
            FloorTextWatcher(
                floorLength,
                this,
                unitLength
            )
        )
        // Add a TextWatcher for "unit" EditText
        binding.etAddUnit.addTextChangedListener(
            UnitTextWatcher(
                unitLength,
                this,
                floorLength
            )
        )

    }

    /**
     * With the checkbox checked, the free-text etAddFloor is used; otherwise etFloorNumber, which
     * the floor spinner fills. Every place that sends a floor calls this, so the checkbox state at
     * send time decides the source.
     */
    private fun getFloorNumber(): String {
        return if(binding.cbAddFloorUnit.isChecked) {
            binding.etAddFloor.text.toString()
        } else {
            binding.etFloorNumber.text.toString()
        }
    }

    /**
     * Same rule as getFloorNumber: etAddUnit while the checkbox is checked, otherwise etUnitNumber
     * filled by the unit spinner.
     */
    private fun getUnitNumber(): String {
        return if(binding.cbAddFloorUnit.isChecked) {
            binding.etAddUnit.text.toString()
        } else {
            binding.etUnitNumber.text.toString()
        }
    }

    /**
     * Maps one validation code to one field error. Nationality instead opens a bottom sheet
     * dialog, and a code not listed here does nothing. Field errors clear as the user types,
     * through removeErrorWhenType set in initView.
     */
    private fun handleErrorForm(errCode: String?){
        when{
            errCode == ErrorValidation.REGIS_FORM_CARD_REQUIRED.value -> {
                binding.tilCardNumber.error = getString(R.string.errorIDCardEmpty)
            }
            errCode == ErrorValidation.REGIS_FORM_NAME_REQUIRED.value ->{
                binding.tlFullName.error = getString(R.string.errorFullNameEmpty)
            }
            errCode == ErrorValidation.REGIS_FORM_BIRTHDATE_REQUIRED.value ->{
                binding.tlBirthDate.error = getString(R.string.errorDateBirthEmpty)
            }
            errCode == ErrorValidation.REGIS_FORM_ADDRESS_REQUIRED.value ->{
                binding.tlAddress.error = getString(R.string.errorBillingAddressEmpty)
            }
            errCode == ErrorValidation.REGIS_FORM_FLOOR_NUMBER_REQUIRED.value ->{
                binding.tlFloorNumber.error = getString(R.string.labelFloorNumberError)
            }
            errCode == ErrorValidation.REGIS_FORM_UNIT_NUMBER_REQUIRED.value ->{
                binding.tlUnitNumber.error = getString(R.string.labelUnitNumberError)
            }
            errCode == ErrorValidation.REGIS_FORM_POSTAL_CODE_REQUIRED.value ->{
                binding.tlPostalCode.error = getString(R.string.errorPostalCodeEmpty)
            }
            errCode == ErrorValidation.REGIS_FORM_NATIONALITY_REQUIRED.value ->{
                val messageDialog =  getString(R.string.errorNationalityEmpty)
                showErrorBottomSheetDialog(messageDialog)
            }
            errCode == ErrorValidation.REGIS_FORM_EMAIL_INVALID.value ->{
                binding.tlEmail.error = getString(R.string.errorEmailValid)
            }
            errCode == ErrorValidation.REGIS_FORM_EMAIL_CONFIRM_INVALID.value ->{
                binding.tlConfirmationEmail.error = getString(R.string.errorConfirmationEmailValid)
            }
            errCode == ErrorValidation.REGIS_FORM_EMAIL_CONFIRM_REQUIRED.value ->{
                binding.tlConfirmationEmail.error = getString(R.string.errorConfirmationEmailEmpty)
            }
            errCode == ErrorValidation.REGIS_FORM_EMAIL_MISMATCH.value ->{
                binding.tlConfirmationEmail.error = getString(R.string.errorConfirmationEmailMatch)
            }
            errCode == ErrorValidation.REGIS_FORM_EMAIL_REQUIRED.value ->{
                binding.tlEmail.error = getString(R.string.errorEmailRequired)
            }
        }
    }

    // Builds the request from the form; each *Changed flag tells whether the field differs from the recorded data
    private fun setRegistrationDataRequest() {
        // Example: with no recorded data every comparison is against null, so each string-based
        // flag is true. When etFullName's text equals the recorded primaryName, isFullNameEditable
        // is false. isSexEditable and isDocFieldNameEditable are set to false here in every case.
        registrationRequest = RegistrationRequest(
            cardIdParam = binding.etCardNumber.text.toString(),
            videoIdParam = videoId.toString(),
            nameParam = binding.etFullName.text.toString(),
            dateOfBirthParam = DateUtils.formatDateDDMMYYYYForm(binding.etBirthDate.text.toString()),
            streetParam = binding.etAddress.text.toString(),
            floorNumber = getFloorNumber(),
            unitNumber = getUnitNumber(),
            zipCodeParam = getPostalCode(),
            retailer_idParam = "",
            emailParam = binding.etEmailAddress.text.toString(),
            idSlugParam = idSlug.toString(),
            confirmationEmailParam = binding.etConfirmationEmail.text.toString(),
            nationalityParam = idType,
            isReRegistration = isReRegistration,
            isDocumentNumberEditable = binding.etCardNumber.text.toString() != registrationDataRecordedObject?.documentNumber,
            isFullNameEditable = binding.etFullName.text.toString() != registrationDataRecordedObject?.primaryName,
            isBirthdateEditable = DateUtils.formatDateYYMMDDForm(binding.etBirthDate.text.toString()) != registrationDataRecordedObject?.birthDate,
            isAddressEditable = binding.etAddress.text.toString() != registrationDataRecordedObject?.address,
            isSexEditable = false,
            isZipCodeEditable = binding.etPostalCode.text.toString() != registrationDataRecordedObject?.zipCode,
            isFloorEditable = getFloorNumber() != registrationDataRecordedObject?.floorNumber,
            isUnitEditable = getUnitNumber() != registrationDataRecordedObject?.unitNumber,
            isNationalityEditable = idType != registrationDataRecordedObject?.nationality,
            isDocFieldNameEditable = false,
            isManuallyInputAddress = binding.cbAddFloorUnit.isChecked,
            isSearchAddressEditable = registrationDataRecordedObject?.fields?.search_address_editable == true
        )
    }

    @Suppress("DEPRECATION")
    private fun String.htmlFormatted(): Spanned {
        return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    }
    
    /**
     * IntRange is inclusive while setSpan's end is exclusive, hence last + 1. Example: 11..12
     * gives start 11 and end 13, covering two characters. A range past the text length makes
     * setSpan throw.
     */
    fun TextView.setColoredText(text: String, colorRanges: List<Pair<IntRange, Int>>) {
        val spannable = SpannableString(text)
        for ((range, color) in colorRanges) {
            spannable.setSpan(
                ForegroundColorSpan(color),
                range.first,
                range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        this.text = spannable
    }

// The registration form activity maps recorded registration data onto the form
// fields, sets hints and visibility, and wires up error clearing for each input.
    private fun initView() {
        // Hints come from HTML resources; the email and card number hints may be overwritten
        // further down in this method.
        binding.layoutTypeDocument.hint = getString(R.string.labelTypeDocument).htmlFormatted()
        binding.tilCardNumber.hint = getString(R.string.labelIDCardNumber).htmlFormatted()
        binding.tlFullName.hint = getString(R.string.labelFullName).htmlFormatted()
        binding.tlBirthDate.hint = getString(R.string.labelDateBirth).htmlFormatted()
        binding.tlEmail.hint = getString(R.string.labelBillingEmailAddress).htmlFormatted()
        binding.tlConfirmationEmail.hint = getString(R.string.labelConfirmationAddress).htmlFormatted()
        binding.tlNationality.hint = getString(R.string.labelNationality).htmlFormatted()
        // Colors characters 11 and 12 of the label red, so the label text needs at least 13
        // characters.
        binding.tvLabelNationality.setColoredText(
            getString(R.string.labelNationality),
            listOf(
                Pair(11..12, ContextCompat.getColor(this, R.color.red)),
            )
        )
        // The document type is shown but can't be edited.
        binding.etTypeDocument.setReadOnly(true)
        val customFields = registrationDataRecordedObject?.fields

        registrationViewModel.mapFormDataEID(binding.etTypeDocument, documentType, false)

        // Re-registration always allows editing the card number. Otherwise the recorded
        // documentNumber_editable flag is passed, and it may be null.
        val isEditableCardField = if (registrationParamData?.isReRegistration == true) true
        else customFields?.documentNumber_editable

        registrationViewModel.mapFormDataEID(binding.etCardNumber, registrationDataRecordedObject?.documentNumber, isEditableCardField)
        // The FIN field gets the same value and editability as the card field; the singpass
        // work-permit layout shows it in place of the card field.
        registrationViewModel.mapFormDataEID(binding.etCardNumberFINSingpass, registrationDataRecordedObject?.documentNumber, isEditableCardField)
        registrationViewModel.mapFormDataEID(binding.etFullName, registrationDataRecordedObject?.primaryName, customFields?.primaryName_editable)

        // The recorded birth date is converted by DateUtils before it is shown;
        // setRegistrationDataRequest converts the shown text back with a different DateUtils call
        // when it compares.
        registrationViewModel.mapFormDataEID(
            binding.etBirthDate,
            DateUtils.formatDateYYMMDD(registrationDataRecordedObject?.birthDate),
            customFields?.birthDate_editable

        )

        // With no key listener and no focus, the keyboard never opens, so the birth date changes
        // only through the date picker in initOnClickView.
        binding.etBirthDate.keyListener = null
        binding.etBirthDate.isFocusable = false

        val isRegistrationBySingPass = registrationParamData?.isReRegistrationBySingpass
        // The locked-address branch needs both conditions: search address not editable and a
        // singpass re-registration. The lookup is then hidden, and the address, floor, unit and
        // postal code are filled from the recorded data and disabled.
        if (customFields?.search_address_editable != true && isRegistrationBySingPass == true) {
            // case registration by singpass
            binding.linAutoCompletePostalCode.visible(false)
            binding.etFloorNumber.visible(true)
            binding.tlFloorNumber.visible(true)
            binding.etUnitNumber.visible(true)
            binding.tlUnitNumber.visible(true)

            registrationViewModel.disableForm(
                binding.etAddress,
                registrationDataRecordedObject?.address,
                false
            )
            registrationViewModel.disableForm(
                binding.etFloorNumber,
                registrationDataRecordedObject?.floorNumber,
                false
            )
            registrationViewModel.disableForm(
                binding.etUnitNumber,
                registrationDataRecordedObject?.unitNumber,
                false
            )
            registrationViewModel.disableForm(
                binding.etPostalCode,
                registrationDataRecordedObject?.zipCode,
                false
            )
        } else {
            // other cases
            if (customFields?.search_address_editable == null) {
                binding.linAutoCompletePostalCode.visible(true)
            } else {
                binding.linAutoCompletePostalCode.visible(customFields.search_address_editable == true)
                binding.cbAddFloorUnit.visible(customFields.search_address_editable == true)
            }
            // Address and postal code start empty here; selecting a lookup result fills them.
            registrationViewModel.disableForm(binding.etAddress, "", customFields?.address_editable)
            registrationViewModel.disableForm(binding.etPostalCode, "", customFields?.zipCode_editable)

            // A recorded postal code starts a lookup. observeAddressResponse auto-selects its
            // first result, which then restores the recorded floor and unit.
            if (registrationDataRecordedObject?.zipCode?.isNotEmpty() == true) {
                registrationViewModel.getAddressList(registrationDataRecordedObject?.zipCode.toString())
            }
        }
        // Both email fields follow the same email_editable flag, so they are editable or locked
        // together.
        registrationViewModel.disableForm(binding.etEmailAddress, "", customFields?.email_editable)
        registrationViewModel.disableForm(
            binding.etConfirmationEmail,
            "",
            customFields?.email_editable
        )
        // Outside the eSIM flow the asterisk is removed from both email hints, in line with the
        // isESim flag passed to validation on btnNext. A null param object keeps the asterisks.
        if (registrationParamData != null && !registrationParamData!!.isESim) {
            binding.tlEmail.hint = binding.tlEmail.hint.toString().replace("*", "")
            binding.tlConfirmationEmail.hint = binding.tlConfirmationEmail.hint.toString().replace("*", "")
        }
        // Both email fields get the recorded email, so the confirmation matches from the start.
        if (registrationDataRecordedObject?.email != null) {
            binding.etEmailAddress.setText(registrationDataRecordedObject?.email)
            binding.etConfirmationEmail.setText(registrationDataRecordedObject?.email)
        }

        // The expiry date is shown read-only only when a recorded pass expiry exists;
        // initAdjustSequenceLayoutForSingpass may hide it again for singpass documents other than
        // a work permit.
        if (registrationDataRecordedObject?.pass_expiry_date != null) {
            binding.layoutExpiryDate.visible(true)
            binding.etExpiryDate.setText(DateUtils.formatDateYYYYMMDD(registrationDataRecordedObject?.pass_expiry_date))
            binding.etExpiryDate.setReadOnly(true)
            binding.etExpiryDate.setBackgroundNull(false)
        }
        // This plain string replaces the HTML hint set at the top of the method.
        if (registrationParamData?.isPassport == true) {
            binding.tilCardNumber.hint = getString(R.string.labelPassportNumber)
        }
        // Each field's error clears as soon as the user types into it, undoing handleErrorForm and
        // validateFloorAndNumberAddress messages.
        binding.etConfirmationEmail.removeErrorWhenType(binding.tlConfirmationEmail)
        binding.etEmailAddress.removeErrorWhenType(binding.tlEmail)
        binding.etAddress.removeErrorWhenType(binding.tlAddress)
        binding.etFloorNumber.removeErrorWhenType(binding.tlFloorNumber)
        binding.etUnitNumber.removeErrorWhenType(binding.tlUnitNumber)
        binding.etCardNumber.removeErrorWhenType(binding.tilCardNumber)
        binding.etBirthDate.removeErrorWhenType(binding.tlBirthDate)
        binding.etPostalCode.removeErrorWhenType(binding.tlPostalCode)
        binding.etAddFloor.removeErrorWhenType(binding.tlAddFloor)
        // The passport note is shown only when both isIxrerex and isPassport are true. A null param
        // object hides it.
        binding.linPassportDesc.visible(registrationParamData?.isIxrerex == true && registrationParamData?.isPassport == true)
        // The passport note is rendered with HtmlSpanner rather than Html.fromHtml.
        binding.tvPassportDesc.text = HtmlSpanner().fromHtml(getString(R.string.labelNotePassport))
    }

    private fun initOnClickView() {
        // The picker starts from the current text, and the chosen date is written back through
        // DateUtils.formatDateCalendar.
        binding.etBirthDate.onClick {
            this.showDatePicker(
                binding.etBirthDate.text.toString()
            ) {
                binding.etBirthDate.setText(DateUtils.formatDateCalendar(it))
            }
        }

        // Submission passes three gates in order: view-model validation, floor/unit validation,
        // then the request is rebuilt from the current fields. Re-registration goes to
        // callPostReRegistration and every other flow to callPostCheckData. Their outcomes arrive
        // through the observers in observeRegistration.
        binding.btnNext.onClick {
            if (registrationViewModel.validateRegistrationForm(
                    binding.etCardNumber,
                    binding.etFullName,
                    binding.etBirthDate,
                    binding.etAddress,
                    getPostalCode(),
                    binding.etEmailAddress,
                    binding.etConfirmationEmail,
                    idType.toString(),
                    registrationParamData?.isAddressMandatory == true,
                    registrationParamData?.isESim == true
                )
            ) {
                if (validateFloorAndNumberAddress()) {
                    // Rebuilding here makes registrationRequest match what is submitted;
                    // callAPIRetrieveAccount and navigateToNextScreen later read this copy.
                    setRegistrationDataRequest()

                    if (registrationParamData?.isReRegistration == true) {
                        registrationViewModel
                            .callPostReRegistration(
                                registrationRequest,
                                registrationParamData?.sim,
                                registrationParamData?.msisdnObject,
                                registrationParamData?.previousRegisteredFrom,
                                registrationParamData?.currentRegisteredFrom,
                                registrationParamData?.activationToken,
                                registrationParamData?.passExpiryDate,
                                isESim = registrationParamData?.isESim,
                                proofImage = multipartFrontDoc
                            )
                    } else {

                        // The arguments after isESim are positional, so their order has to follow
                        // callPostCheckData's parameters: proof image, then port-in number, donor
                        // telco, donor type, the port-in flag and the source flow.
                        registrationViewModel
                            .callPostCheckData(
                                card_id = binding.etCardNumber.text.toString(),
                                videoId.toString(),
                                name = binding.etFullName.text.toString(),
                                date_of_birth = DateUtils.formatDateDDMMYYYYForm(binding.etBirthDate.text.toString()),
                                street = binding.etAddress.text.toString(),
                                floor_number = getFloorNumber(),
                                unit_number = getUnitNumber(),
                                zip_code = getPostalCode(),
                                retailer_id = "",
                                email = binding.etEmailAddress.text.toString(),
                                confirmation_email = binding.etConfirmationEmail.text.toString(),
                                nationality = idType.toString(),
                                idSlug = idSlug,
                                sim = registrationParamData?.sim,
                                msisdn = registrationParamData?.msisdnObject,
                                activationCode = registrationParamData?.activationCode,
                                previousRegisteredFrom = registrationParamData?.previousRegisteredFrom,
                                currentRegisteredFrom = registrationParamData?.currentRegisteredFrom,
                                activationToken = registrationParamData?.activationToken,
                                passExpiryDate = registrationParamData?.passExpiryDate,
                                isManuallyInputAddress = binding.cbAddFloorUnit.isChecked,
                                //Check if it is ESim Flow
                                isESim = registrationParamData?.isESim,
                                    multipartFrontDoc,
                                    ///PORT IN check
                                registrationParamData?.portInRequest?.phone_number,
                                registrationParamData?.portInRequest?.donor_telco,
                                registrationParamData?.portInRequest?.donor_type,
                                registrationParamData?.isFromPortIn == true,
                                registrationParamData?.sourceFlow
                            )
                    }
                }
            }
        }

        // The flag is set even when the text is empty, so any later address result opens the
        // dropdown through updateListAddress.
        binding.btnSearch.onClick {
            this.isBtnSearchPerformClicked = true
            if (binding.autoAddressLookUp.text.toString().isNotEmpty()) {
                // The result arrives in observeAddressResponse and then updateListAddress.
                registrationViewModel.getAddressList(
                    postalCode = binding.autoAddressLookUp.text.toString()
                )
            }
        }

    }

    /**
     * Hooks up every result stream of the registration view model. The calls that feed them start
     * from onCreate, btnNext, the option dialog and the activity-result launcher.
     */
    private fun observeRegistration(){
        registrationViewModel.registrationLoader.observe(this) {
            if (it) {
                showLoader()
            } else {
                hideLoader()
            }
        }
        // A successful data check leads either to a conversion call, when isConversion is true, or
        // to the next screen. Any other status shows the meta as an error.
        registrationViewModel.registrationCheckData.observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    if (registrationParamData?.isConversion == true) {
                        // The locals named videoId, idType and idSlug shadow the fields of the
                        // same name and read them through this.
                        val cardNumber: String = binding.etCardNumber.text.toString()
                        val videoId = this.videoId.toString()
                        val fullName: String = binding.etFullName.text.toString()
                        val dob: String = DateUtils.formatDateDDMMYYYYForm(binding.etBirthDate.text.toString())
                        val address: String = binding.etAddress.text.toString()
                        val floor: String = getFloorNumber()
                        val unit: String = getUnitNumber()
                        val postalCode: String = getPostalCode()
                        val emailAddress: String = binding.etEmailAddress.text.toString()
                        val existingAccountEmailAddress= binding.etConfirmationEmail.text.toString()
                        val idType: String = this.idType.toString()
                        val idSlug: String? = this.idSlug
                        val simId: String? = registrationParamData?.sim
                        val msisdn: String? = registrationParamData?.msisdnObject
                        val activationCode: String? = registrationParamData?.activationCode
                        val previousRegisteredFrom: String? = registrationParamData?.previousRegisteredFrom
                        val currentRegisteredFrom: String? = registrationParamData?.currentRegisteredFrom
                        val activationToken: String? = registrationParamData?.activationToken
                        val checkPassExpiry: String? = registrationParamData?.passExpiryDate
                        val checkFloor: Boolean = binding.cbAddFloorUnit.isChecked
                        val isESim: Boolean? = registrationParamData?.isESim
                        val portPhoneNumber = registrationParamData?.portInRequest?.phone_number
                        val donorTelco = registrationParamData?.portInRequest?.donor_telco
                        val donorType = registrationParamData?.portInRequest?.donor_type
                        val isFromPortIn = registrationParamData?.isFromPortIn == true
                        val registrationMethod = registrationParamData?.sourceFlow ?: null
                        // The first sixteen arguments are positional and follow
                        // ParamRegistrationRequest's parameter order. The empty string sits where
                        // callPostCheckData takes retailer_id, and the confirmation email field's
                        // value goes in as existingAccountEmailAddress.
                        val paramRegistrationRequest = ParamRegistrationRequest(
                            cardNumber,
                            videoId,
                            fullName,
                            dob,
                            address,
                            floor,
                            unit,
                            postalCode,
                            "",
                            emailAddress,
                            idSlug,
                            activationCode,
                            existingAccountEmailAddress,
                            idType,
                            simId,
                            msisdn,
                            previous_registered_from = previousRegisteredFrom,
                            current_registered_from = currentRegisteredFrom,
                            activation_token = activationToken,
                            pass_expiry_date = checkPassExpiry,
                            is_manually_input_address = checkFloor,
                            is_esim = isESim,
                            donor_number = portPhoneNumber,
                            donor_telco = donorTelco,
                            donor_type = donorType,
                            is_from_portin = isFromPortIn,
                            source_flow = registrationMethod
                        )
                        registrationViewModel.callPostConversion(paramRegistrationRequest)
                    } else {
                        navigateToNextScreen()
                    }
                }
                else -> {
                    showErrorBottomSheetDialog(resource?.meta)
                }
            }
        }
        // On success the message is written into the shared registrationParamData before that
        // object is passed to ConversionSuccessfulAct. The extra key, the class's simple name, is
        // the same key getRegistrationParamData reads.
        registrationViewModel.conversionResult.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    registrationParamData?.run {
                        this.conversionMessage = it?.data?.message
                    }
                    startActivity(Intent(this@RegistrationFormAct, ConversionSuccessfulAct::class.java)
                        .putExtra(RegistrationParamData::class.simpleName, registrationParamData))
                }
                else -> {
                    showErrorBottomSheetDialog(it?.meta)
                }
            }
        }
        // The pair's second part decides the outcome: show_option true leads to account retrieval,
        // otherwise its meta is shown as an error. The first time a dialog asks the user; after
        // that the flag makes later option errors retrieve at once.
        registrationViewModel.errorCheckData.observe(this) {
            if (it.second?.show_option == true) {
                if (isExistingAccountDialogShowed) {
                    callAPIRetrieveAccount(it.first)
                } else {
                    // Yes refreshes the activation token unless phoneErrorOptionDialog is true,
                    // then retrieves the account with the pair's first value. No goes to the login
                    // screen.
                    M1Dialog.showOptionDialog(
                        this@RegistrationFormAct,
                        message = it.second?.message.toString(),
                        getString(R.string.yes),
                        getString(R.string.no),
                        cbPositive = {
                            if(registrationViewModel.phoneErrorOptionDialog.value != true){registrationParamData?.updateActivationToken()}
                            callAPIRetrieveAccount(it.first)
                            },
                        cbNegative = { navigateToLoginScreen() })
                    // Set as soon as the dialog is shown, before the user answers.
                    isExistingAccountDialogShowed = true
                }
            } else {
                showErrorBottomSheetDialog(it?.second)
            }
        }
        // The loader is hidden for every status. A success with a non-null contact id goes to the
        // next screen as registered; statuses other than SUCCESS and ERROR do nothing further.
        registrationViewModel.registrationContactID.observe(this) {
            registrationViewModel.registrationLoader.postValue(false)
            when (it.status) {
                Status.SUCCESS -> {
                    it?.data?.run {
                        navigateToNextScreen(
                            isRegistered = true,
                            contactId = this,
                            isSingpass = registrationParamData?.currentRegisteredFrom == "singpass"
                        )
                    }
                }
                Status.ERROR -> {
                    showErrorBottomSheetDialog(it?.meta)
                }
            }
        }
        registrationViewModel.nationalitiesList.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it?.data?.let {
                        // The list is replaced, not appended, so repeated loads don't duplicate
                        // entries.
                        countryTypeList.clear()
                        countryTypeList.addAll(it.first)
                        // The spinner receives the reported count plus one, which matches one
                        // leading entry ahead of the countries.
                        initSpinner(it.second + 1)
                        binding.spinner.visible(true)
                        binding.tvLabelNationality.visible(true)
                        binding.tlNationality.visible(false);
                        // The singpass check treats a null nationality_editable as not editable,
                        // while the check further down reacts only to an explicit false. With a
                        // null flag, a non-singpass flow keeps the spinner.
                        val nationalityIsEditable : Boolean = registrationDataRecordedObject?.fields?.nationality_editable == true
                        if(registrationParamData?.currentRegisteredFrom == "singpass" && !nationalityIsEditable){
                            binding.spinner.visible(false)
                            binding.tvLabelNationality.visible(false)
                            binding.tlNationality.visible(true)
                        }
                        // A recorded nationality overrides the first-entry default from
                        // initSpinner, both in idType and in the spinner selection.
                        if (registrationDataRecordedObject?.nationality.isNullOrEmpty().not()) {
                            idType = registrationDataRecordedObject?.nationality
                            binding.spinner.setSelection(
                                registrationViewModel.getPositionNationalityByID(
                                    registrationDataRecordedObject?.nationality
                                )
                            )

                            // checking and mapping data value to uneditable view
                                if(registrationDataRecordedObject?.fields?.nationality_editable == false ){
                                    binding.spinner.visible(false)
                                    binding.tvLabelNationality.visible(false)
                                    binding.tlNationality.visible(true)
                                    // The read-only field shows the country name looked up from
                                    // the recorded nationality id.
                                    registrationViewModel.mapFormDataEID(
                                        binding.etNationality,registrationViewModel.getCountryByID(registrationDataRecordedObject?.nationality),
                                        registrationDataRecordedObject?.fields?.nationality_editable
                                    )
                                }

                        }
                    }
                }
                Status.ERROR -> {
                    showErrorBottomSheetDialog(it?.meta)
                }
            }
        }
        // A success with non-null data opens the re-registration success screen; an error shows
        // its meta.
        registrationViewModel.activationResult.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    it?.data?.let {
                        navigateToSuccessReRegistrationScreen()
                    }
                }
                Status.ERROR -> {
                    showErrorBottomSheetDialog(it?.meta)
                }
            }
        }
    }

    // Decides whether the account number has to be retrieved after a registration result.
    private fun observeRegistrationResult(registrationResult: Pair<Boolean, MetaResponse?>) {
        // Trace: must_enter_email stops before anything is marked. Otherwise isAlreadyRegistered
        // is set. A non-singpass flow with first true then stops, and one with first false
        // retrieves. A singpass flow stops only when search_address_editable is true, so a null
        // flag retrieves.
        if (registrationResult.second?.app_config?.must_enter_email == true) {
            return
        }
        registrationParamData?.apply {
            isAlreadyRegistered = true
        }
        if (registrationParamData?.currentRegisteredFrom != "singpass" && registrationResult.first) {
            return
        }

        val isUserAllowedToEnterZipCode =
            registrationDataRecordedObject?.fields?.search_address_editable == true
        if (registrationParamData?.currentRegisteredFrom == "singpass" && isUserAllowedToEnterZipCode) {
            return
        }

        callAPIRetrieveAccount(registrationResult.first)
    }

    /**
     * Card id, birth date and postal code come from registrationRequest as last built, not from
     * the current field text, so edits made after the last setRegistrationDataRequest are not
     * sent.
     */
    private fun callAPIRetrieveAccount(isExistingData: Boolean) {
        // The loader is hidden again when registrationContactID delivers a result.
        registrationViewModel.registrationLoader.postValue(true)
        registrationViewModel.callPostRetrieveAccountNumber(
            registrationRequest.cardIdParam.toString(),
            registrationRequest.dateOfBirthParam.toString(),
            registrationRequest.zipCodeParam.toString(),
            registrationParamData?.sim,
            registrationParamData?.msisdnObject,
            registrationParamData?.activationCode,
            registrationParamData?.previousRegisteredFrom,
            registrationParamData?.currentRegisteredFrom,
            registrationParamData?.activationToken,
            registrationParamData?.passExpiryDate,
            registrationParamData?.isESim
        )
    }

    /**
     * isReRegistrationBySingpass is passed as it is, so the extra may be null.
     */
    private fun navigateToSuccessReRegistrationScreen() {
        startActivity(
            Intent(this, ReRegistrationSuccessfulAct::class.java)
                .putExtra(
                    "isSingpass",
                    registrationParamData?.isReRegistrationBySingpass
                )
        )
    }

    /**
     * Copies the request, the registered flag, the contact id and the search-address editability
     * into the shared registrationParamData. It then opens RegistrationCISAct through
     * singpassRegistrationLauncher, so that an OK result repeats the existing-customer check.
     */
    private fun navigateToNextScreen(
        isRegistered: Boolean = false, contactId: String? = null, isSingpass: Boolean = false
    ) {
        registrationParamData?.apply {
            registration = registrationRequest
        }
        registrationParamData?.apply {
            this.isRegistered = isRegistered
        }
        registrationParamData?.apply {
            this.contactId = contactId
        }
        registrationParamData?.apply {
            isAddressEditable = registrationRequest.isSearchAddressEditable
        }
        singpassRegistrationLauncher.launch(
            Intent(this, RegistrationCISAct::class.java).putExtra(
                RegistrationParamData::class.java.simpleName,
                registrationParamData
            )
        )
        // Reset so the next existing-account error asks the user again.
        isExistingAccountDialogShowed = false
    }

    /**
     * The intent extra wins and is saved to M1Storage. Without it, the stored object is read,
     * saved back and returned, so a screen started without the extra gets the last saved data.
     */
    private fun getRegistrationParamData(): RegistrationParamData? {
        val intent =
            intent.getParcelableExtra<RegistrationParamData>(RegistrationParamData::class.java.simpleName)
        if (intent == null) {
            M1Storage().saveRegistrationData(M1Storage().getRegistrationData())
            return M1Storage().getRegistrationData()
        }
        M1Storage().saveRegistrationData(intent)
        return intent
    }

    /**
     * A success replaces the address list and suggestions. An empty result is silent the first
     * time and shows a toast afterwards. The first non-empty result for a recorded postal code
     * auto-selects index 0 once, and isAddressLoadFromPreviousData then blocks any repeat.
     */
    private fun observeAddressResponse() {
        registrationViewModel.addressResponse.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    addressObjectList.clear()
                    addressObjectList.addAll(it.data!!)
                    updateListAddress(
                        registrationViewModel.getListStringFromAddressObject(it.data)
                            .toTypedArray()
                    )

                    // Example: the lookup for the recorded postal code returns nothing, so no
                    // toast appears and the flag turns true; a later search that also returns
                    // nothing shows the toast.
                    if (addressObjectList.isNullOrEmpty()) {
                        if (isAddressLoadFromPreviousData) {
                            toast("Address not found. Please try again with different postal code.")
                        }
                        isAddressLoadFromPreviousData = true

                        return@observe
                    }

                    // Without a recorded postal code, results are never auto-selected and the user
                    // has to pick from the dropdown.
                    if (registrationDataRecordedObject?.zipCode?.isNotEmpty() == true) {
                        if (!isAddressLoadFromPreviousData) {
                            updateDataAddressWhenSelected(0)

                            isAddressLoadFromPreviousData = true
                        }
                    }
                }

                else -> {
                    showErrorBottomSheetDialog(it?.meta)
                }
            }
        }
    }

    /**
     * Fills the address and postal code from the chosen result and resets every floor and unit
     * input before rebuilding the floor spinner, so nothing from a previous address remains.
     */
    private fun updateDataAddressWhenSelected(pos: Int) {
        val addressObject = addressObjectList[pos]
        binding.etAddress.setText(addressObject?.address)
        binding.etPostalCode.setText(addressObject?.postcode)

        // Set before the checkbox is unchecked, because the checkbox listener reads it to decide
        // whether to show the floor spinner.
        isAddressHasFloor = addressObject?.applicable_floor?.isNotEmpty() == true
        binding.spinnerFloorNumber.visible(isAddressHasFloor)
        binding.tvLabelFloorNumber.visible(false)
        binding.etFloorNumber.setText("")

        // Unchecking fires the checked-change listener only if the box was checked.
        binding.cbAddFloorUnit.isChecked = false
        binding.etAddFloor.setText("")
        binding.etAddUnit.setText("")

        binding.spinnerUnitNumber.visible(false)
        binding.tvLabelUnitNumber.visible(false)
        binding.etUnitNumber.setText("")

        // FLOOR NUMBER
        binding.spinnerFloorNumber.adapter = SpinnerBaseAdapter(
            this,
            (arrayOf(getString(R.string.labelFloorNumber))).plus(
                registrationViewModel.getListStringFromFloorObject(addressObject?.applicable_floor)
            )
        )
        // Position 0 is the label row placed before the floors, so it clears the floor and unit.
        // Any other position maps to applicable_floor[position - 1]; position 3 reads floor index
        // 2 and rebuilds the unit spinner for that floor.
        binding.spinnerFloorNumber.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if (position == 0) {
                        binding.tvLabelFloorNumber.visible(false)
                        binding.etFloorNumber.setText("")
                        binding.spinnerUnitNumber.visible(false)
                        binding.tvLabelUnitNumber.visible(false)
                        binding.etUnitNumber.setText("")
                        return
                    }
                    binding.tvLabelFloorNumber.text = getString(R.string.labelFloorNumber)
                    binding.tvLabelFloorNumber.setTextColor(
                        ContextCompat.getColor(
                            this@RegistrationFormAct,
                            R.color.gray3
                        )
                    )
                    binding.tvLabelFloorNumber.visible(true)
                    binding.etFloorNumber.setText(
                        addressObject?.applicable_floor?.get(position - 1)?.floor
                    )

                    updateDataForUnitNumber(addressObject?.applicable_floor?.get(position - 1))
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }
        if (addressObject?.applicable_floor?.isNotEmpty() == true) {
            binding.etFloorNumber.setText("")
        }
        // The recorded floor is restored only during the automatic selection, while the flag is
        // still false. The selection is pos + 1 to skip the label row, and isRecordedFloorPending
        // marks that the recorded unit should follow.
        if (!isAddressLoadFromPreviousData) {
            if (registrationDataRecordedObject?.floorNumber?.isNotEmpty() == true) {
                val pos = registrationViewModel.getSelectedIndexFromList(
                    registrationDataRecordedObject?.floorNumber.toString(),
                    registrationViewModel.getListStringFromFloorObject(addressObject?.applicable_floor)
                )
                isRecordedFloorPending = true
                binding.spinnerFloorNumber.setSelection(pos + 1)
                binding.etFloorNumber.setText(registrationDataRecordedObject?.floorNumber.toString())
            }
        }
    }

    /**
     * A null floor leaves the unit views unchanged. The unit spinner is shown only when the floor
     * has units, and it uses the same label-row offset as the floor spinner.
     */
    private fun updateDataForUnitNumber(floorObject: FloorObject?) {
        if (floorObject != null) {
            binding.spinnerUnitNumber.visible(floorObject.floor_units.isNotEmpty())
            binding.tvLabelUnitNumber.visible(false)
            binding.spinnerUnitNumber.adapter = SpinnerBaseAdapter(
                this,
                (arrayOf(getString(R.string.labelUnitNumber))).plus(floorObject.floor_units)
            )
            binding.spinnerUnitNumber.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // The label row clears the unit; other positions read floor_units[position
                        // - 1].
                        if (position == 0) {
                            binding.tvLabelUnitNumber.visible(false)
                            binding.etUnitNumber.setText("")
                            return
                        }
                        binding.tvLabelUnitNumber.text = getString(R.string.labelUnitNumber)
                        binding.tvLabelUnitNumber.setTextColor(
                            ContextCompat.getColor(
                                this@RegistrationFormAct,
                                R.color.gray3
                            )
                        )
                        binding.tvLabelUnitNumber.visible(true)
                        binding.etUnitNumber.setText(floorObject.floor_units[position - 1])
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {

                    }
                }
            if (floorObject.floor_units.isNotEmpty()) {
                binding.etUnitNumber.setText("")
            }
            // The pending flag is cleared on first use, so a later manual floor change doesn't
            // reapply the recorded unit.
            if (!isAddressLoadFromPreviousData || isRecordedFloorPending) {
                isRecordedFloorPending = false
                if (registrationDataRecordedObject?.unitNumber?.isNotEmpty() == true) {
                    val pos = registrationViewModel.getSelectedIndexFromList(
                        registrationDataRecordedObject?.unitNumber.toString(),
                        floorObject.floor_units
                    )
                    binding.spinnerUnitNumber.setSelection(pos + 1)
                    binding.etUnitNumber.setText(registrationDataRecordedObject?.unitNumber.toString())
                }
            }
        }
    }

    /**
     * Builds the nationality spinner from countryTypeList. Spinner positions index that list
     * directly, so its order must match the adapter's strings.
     */
    private fun initSpinner(index: Int) {
        // Initialize the adapter and set it to the spinner
        val adapter = object : ArrayAdapter<String>(
            this, R.layout.spinner_type_item, registrationViewModel.getListStringFromNationalities(
                countryTypeList
            )
        ) {
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)
                // Marks the entry at the given index as the chosen one
                view.isSelected = position == index
                return view
            }
        }
        adapter.setDropDownViewResource(R.layout.spinner_type_item)
        val spinner: Spinner = binding.spinner
        spinner.adapter = adapter
        // The selection is set without animation; the listener can still fire when the spinner is
        // laid out, setting idType from position 0.
        spinner.setSelection(0, false)

        // Handle item selection
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>, view: View?, position: Int, id: Long
            ) {
                // Relies on the spinner's entries and countryTypeList sharing the same order.
                idType = countryTypeList[position]?.id
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // An empty list leaves idType unchanged, which is "-1" on the first load.
        if (countryTypeList.isNotEmpty()) idType = countryTypeList[0]?.id
    }

    /**
     * Checks run in order and stop at the first failure. The free-text path requires only a floor.
     * The spinner path requires a floor when the floor spinner is visible and a unit when the unit
     * spinner is visible.
     */
    private fun validateFloorAndNumberAddress(): Boolean {
        if (binding.cbAddFloorUnit.isChecked && binding.etAddFloor.text.toString().isEmpty()) {
            binding.tlAddFloor.error = getString(R.string.labelFloorNumberError)
            return false
        }
        if (binding.spinnerFloorNumber.isVisible && binding.etFloorNumber.text?.isEmpty() == true) {
            binding.tvLabelFloorNumber.visible(true)
            // Spinner errors go into the red label; the floor spinner listener sets the label back
            // to gray text on the next pick.
            binding.tvLabelFloorNumber.text = getString(R.string.labelFloorNumberError)
            ContextCompat.getColor(this, R.color.red).let { binding.tvLabelFloorNumber.setTextColor(it) }
            return false
        }
        if (binding.spinnerUnitNumber.isVisible && binding.etUnitNumber.text?.isEmpty() == true) {
            binding.tvLabelUnitNumber.visible(true)
            binding.tvLabelUnitNumber.text = getString(R.string.labelUnitNumberError)
            ContextCompat.getColor(this, R.color.red).let { binding.tvLabelUnitNumber.setTextColor(it) }
            return false
        }
        return true
    }

    /**
     * Replaces the address suggestions and shows the dropdown unless a recorded address is already present
     */
    private fun updateListAddress(data: Array<String>) {
        listAddress = data
        val adapterAutoTv =
            ArrayAdapter(this, R.layout.spinner_type_item, listAddress)
        binding.autoAddressLookUp.setAdapter(adapterAutoTv)

        // After a search, an empty result shows nothing and any other result opens the dropdown.
        // Without a search, the dropdown is held back only during the first load when a recorded
        // address exists.
        if (isBtnSearchPerformClicked){
            if (data.isEmpty()) return
            binding.autoAddressLookUp.showDropDown()
        }else {
            if (!isAddressLoadFromPreviousData && registrationDataRecordedObject?.address.isNullOrEmpty().not()) return
            binding.autoAddressLookUp.showDropDown()
        }
    }

    /**
     * Starts with an empty adapter; results later replace it in updateListAddress.
     */
    private fun initAutoCompleteTextView() {
        val adapterAutoTv = ArrayAdapter(
            this, R.layout.spinner_type_item, arrayOf<String>()
        )
        binding.autoAddressLookUp.setAdapter(adapterAutoTv)
        // Each pick reads addressObjectList at the clicked position, clears the search text and
        // closes the keyboard.
        binding.autoAddressLookUp.setOnItemClickListener { _, _, position, _ ->

            addressSelected = true
            //Init data in views when address is selected in autoTextview
            updateDataAddressWhenSelected(position)

            binding.autoAddressLookUp.setText("")
            // The checkbox is shown after a pick, then hidden again for a singpass flow whose
            // search address is not editable; a null flag counts as not editable.
            binding.cbAddFloorUnit.visible(true)

            val isParamEditable =
                registrationDataRecordedObject?.fields?.search_address_editable ?: false

            registrationParamData?.let { bundle ->
                if (bundle.currentRegisteredFrom == "singpass" && !isParamEditable)
                    binding.cbAddFloorUnit.visible(false)
            }

            // Hide keypad when item selected
            val view = currentFocus
            if (view != null) {
                val imm = getSystemService(
                    INPUT_METHOD_SERVICE
                ) as? InputMethodManager
                imm?.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    /**
     * Reads etPostalCode, which an address pick or the recorded postal code fills, not the text
     * typed into the lookup.
     */
    private fun getPostalCode() = binding.etPostalCode.text.toString()
}

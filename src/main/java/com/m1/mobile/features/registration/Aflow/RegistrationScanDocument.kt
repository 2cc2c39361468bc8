/*
 * Collects camera photos of an identity document, either front and back or a passport page, plus
 * an optional customer picture, and posts them as multipart parts through RegistrationViewModel.
 * Tapping a slot records it in selectedImage and asks for camera permission. Once permission is
 * granted, a capture intent writes to a file made by createImageFile, and onActivityResult sends
 * that file's path to setImagePhoto, which builds the part for the slot. selectedImage,
 * currentPhotoPath and capturedPhotos carry state across this round trip and through activity
 * recreation. A successful upload response is copied into the RegistrationParamData from the
 * intent, which is then passed on to RegistrationFormAct.
 */
package com.m1.mobile.features.registration.Aflow

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.base.AppConfig
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.databinding.ActivityRegistrationScanDocumentBinding
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.enableButton
import com.m1.mobile.utils.ext.filterNull
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import net.nightwhistler.htmlspanner.HtmlSpanner
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class RegistrationScanDocument : BaseActivity(){

    private lateinit var binding: ActivityRegistrationScanDocumentBinding
    /**
     * Registered in onCreate through initPermissionAndroid11; registerForActivityResult must be
     * called before the activity reaches STARTED, so that call cannot move into a click handler.
     */
    private lateinit var requestCamera: ActivityResultLauncher<String>

    /**
     * Stays null until setImagePhoto handles a photo for the matching slot; validateImageCapture
     * reads these nulls to decide what is still missing. A passport photo also fills this front
     * part.
     */
    private var multipartFrontDoc: MultipartBody.Part? = null
    private var multipartBackDoc: MultipartBody.Part? = null
    private var multipartCustomerDoc: MultipartBody.Part? = null

    private val registrationViewModel by viewModel<RegistrationViewModel>()

    /**
     * Slot key of the capture in progress, and setImagePhoto routes the photo by it. While it is
     * empty, no branch of setImagePhoto matches, so no part is built.
     */
    private var selectedImage: String = ""
    /**
     * Request code for the legacy permission request, matched in onRequestPermissionsResult.
     */
    private val PICK_FROM_CAMERA = 111
    /**
     * Request code for the capture intent, matched in onActivityResult.
     */
    private val REQUEST_CAMERA = 69

    /**
     * These slot keys are also the keys of capturedPhotos and are part of the saved-state keys
     * "photo_<slot>".
     */
    val DOCUMENT_FRONT = "DOCUMENT_FRONT"
    val DOCUMENT_BACK = "DOCUMENT_BACK"
    val DOCUMENT_CUSTOMER = "DOCUMENT_CUSTOMER"
    val PASSPORT = "PASSPORT"

    /**
     * Set by createImageFile just before the camera is launched and read back in onActivityResult,
     * because the capture intent is given an output URI and the path has to be kept here. It is
     * saved so it survives recreation while the camera app is in front.
     */
    var currentPhotoPath: String = ""

    /**
     * Maps each slot key to the path of its latest photo; onSaveInstanceState persists only this
     * map, not the multipart parts.
     */
    private val capturedPhotos = mutableMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegistrationScanDocumentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActionBar(binding.toolBar, getString(R.string.labelSignUpNewAccount), ToolbarStyle.WHITE.toString())
        initPermissionAndroid11()
        initView()
        initOnClick()
        initCheckBox()
        observeRegistration()
        // Runs after the binding and listeners exist, because restoring calls setImagePhoto, which
        // touches views and rebuilds the parts.
        savedInstanceState?.let { restoreCaptureState(it) }
    }

    /**
     * Replays each saved photo through setImagePhoto by pointing selectedImage at its slot for the
     * duration of the call.
     */
    private fun restoreCaptureState(state: Bundle) {
        listOf(DOCUMENT_FRONT, DOCUMENT_BACK, PASSPORT, DOCUMENT_CUSTOMER).forEach { slot ->
            state.getString("photo_$slot")?.let { path ->
                selectedImage = slot
                setImagePhoto(path)
            }
        }
        // Must follow the loop, which leaves selectedImage on the last slot it replayed. For
        // example, with saved front and back photos and a pending PASSPORT capture, the loop ends
        // on DOCUMENT_BACK and this line puts PASSPORT back.
        selectedImage = state.getString("selectedImage", "")
        currentPhotoPath = state.getString("currentPhotoPath", "")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("selectedImage", selectedImage)
        outState.putString("currentPhotoPath", currentPhotoPath)
        capturedPhotos.forEach { (slot, path) -> outState.putString("photo_$slot", path) }
    }

    private fun initCheckBox() {
        // The next button simply follows the checkbox in both layouts; the photo checks still run
        // in validateImageCapture when the button is clicked.
        binding.cbConfirm.setOnCheckedChangeListener { _, b ->
            if (binding.linPassport.isVisible) {
                if (b) binding.btnNext.enableButton()
                else binding.btnNext.disableButton()
            } else {
                if (b) binding.btnNext.enableButton()
                else binding.btnNext.disableButton()
            }
        }
    }

    private fun initPermissionAndroid11() {
        // Used on API 30 and above. A grant goes straight to the camera, and a denial only shows a
        // toast.
        requestCamera = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) capturePhoto()
            else toast(getString(R.string.permission_denied_camera))
        }
    }

    private fun initOnClick() {
        binding.btnNext.onClick {
            if (validateImageCapture()) {
                val getData: RegistrationParamData? = intent.getParcelableExtra(RegistrationParamData::class.simpleName)

                // Conversion takes priority over re-registration. For example, with both flags
                // true the flow is "conversion", and with neither flag set, or with no extra at
                // all, it is "activation".
                val registrationType = when {
                    getData?.isConversion == true -> "conversion"

                    getData?.isReRegistration == true -> "re-register"
                    else -> "activation"
                }

                registrationViewModel.callPostEIDDataRecorded(
                    registrationParamData = getData,
                    frontDoc = multipartFrontDoc,
                    backDoc = multipartBackDoc,
                    profileDoc = multipartCustomerDoc,
                    sourceFlow = registrationType
                )
            }
        }

        binding.pickImageDocFront.onClick {
            selectedImage = DOCUMENT_FRONT
            requestPermission()
        }

        binding.pickImageDocBack.onClick {
            selectedImage = DOCUMENT_BACK
            requestPermission()
        }

        // The two customer-picture targets share one slot, so either of them fills
        // multipartCustomerDoc.
        binding.pickImageDocCamera.onClick {
            selectedImage = DOCUMENT_CUSTOMER
            requestPermission()
        }
        binding.pickImageDocCamera2.onClick {
            selectedImage = DOCUMENT_CUSTOMER
            requestPermission()
        }

        binding.pickImagePassport.onClick {
            selectedImage = PASSPORT
            requestPermission()
        }
    }

    private fun validateImageCapture(): Boolean {
        val getData: RegistrationParamData? = intent.getParcelableExtra(RegistrationParamData::class.simpleName)

        // A passport needs only the front part, which a passport capture fills.
        if (getData?.isPassport == true) {
            return if (multipartFrontDoc != null) true else {
                showErrorBottomSheetDialog(getString(R.string.errorUploadDocument))
                false
            }
        } else {
            // The checks run in order: a missing front is reported first, then a missing back.
            // When only the customer part is missing, it is required only if the
            // "shouldUploadPicture" extra is set; otherwise front and back are enough and this
            // returns true.
            return if (multipartFrontDoc != null && multipartBackDoc != null && multipartCustomerDoc != null) true else {
                when {
                    multipartFrontDoc == null -> {
                        showErrorBottomSheetDialog(getString(R.string.errorUploadDocumentFront))
                        false
                    }
                    multipartBackDoc == null -> {
                        showErrorBottomSheetDialog(getString(R.string.errorUploadDocumentBack))
                        false
                    }
                    else -> {
                        if (intent.getBooleanExtra("shouldUploadPicture", false) && multipartCustomerDoc == null) {
                            showErrorBottomSheetDialog(getString(R.string.errorUploadDocumentCustomerPicture))
                            false
                        } else true
                    }
                }
            }
        }
    }

    private fun initView() {
        val getData: RegistrationParamData? = intent.getParcelableExtra(RegistrationParamData::class.simpleName)

        val shouldUploadPicture = intent.getBooleanExtra("shouldUploadPicture", false)

        // Starts disabled; initCheckBox enables it once the confirmation box is ticked.
        binding.btnNext.disableButton()

        if (getData?.isPassport == true) {
            binding.tvHeader.text = getString(R.string.labelIDType) + " " + getData.documentType
            binding.linPassport.visible(true)
            binding.linPassportDesc.visible(true)

            // set desc
            val spanner = HtmlSpanner()
            // The passport note string is rendered as HTML by HtmlSpanner before it is shown.
            val txt = spanner.fromHtml(getString(R.string.labelNotePassport))
            binding.tvPassportDesc.text = txt
        } else {
            binding.tvHeader.text = getString(R.string.labelIDType) + " " + getData?.documentType
            binding.linDocument.visible(true)
            binding.linPassportDesc.visible(false)
        }

        // Shows both customer-picture sections only under the same extra that makes the picture
        // required in validateImageCapture.
        if (shouldUploadPicture) {
            binding.linCameraDoc.visible(true)
            binding.linCameraDoc2.visible(true)
            binding.viewSpace.visible(false)
        }
    }

    private fun observeRegistration() {
        registrationViewModel.registrationLoader.observe(this) { b ->
            if (b) showLoader() else hideLoader()
        }
        registrationViewModel.registrationDataRecorded.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // The response is a pair: first carries the address-proof flags, and second
                    // carries the recorded document data.
                    it.data?.let { response->
                        val getData: RegistrationParamData? = intent.getParcelableExtra(RegistrationParamData::class.simpleName)

                        getData?.dataRecorded = response.second

                        // documentType is overwritten with the name of typeDocument before the
                        // object is handed on.
                        getData?.documentType = getData?.typeDocument?.name

                        getData?.currentRegisteredFrom = "document_upload"

                        getData?.passExpiryDate = response.second?.pass_expiry_date

                        getData?.enableAddressProofFeature = response.first?.enable_address_proof_feature
                        getData?.isAddressMandatory = response.first?.address_mandatory

                        // The mutated RegistrationParamData goes to the form screen as an extra
                        // under the same class-name key it was read from.
                        startActivity(
                            Intent(this, RegistrationFormAct::class.java).putExtra(
                                RegistrationParamData::class.simpleName,
                                getData
                            )
                        )
                    }
                }
                Status.ERROR -> {

                }
            }
        }
        registrationViewModel.errorDataRecorded.observe(this) { it ->
            val getData: RegistrationParamData? = intent.getParcelableExtra(RegistrationParamData::class.simpleName)

            // The error is shown together with the isESim flag from the intent data.
            showErrorBottomSheetDialog(
                it,
                getData?.isESim
            )
        }
    }

    private fun requestPermission() {
        // Below API 30, camera and storage permissions are requested together. The result arrives
        // in onRequestPermissionsResult under PICK_FROM_CAMERA, not in requestCamera.
        if (Build.VERSION.SDK_INT < 30) {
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

    private fun capturePhoto() {
        dispatchTakePictureIntent()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PICK_FROM_CAMERA) {
            // Only the first result, CAMERA, is checked, so denied storage permissions do not stop
            // the capture.
            if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                capturePhoto()
            } else {
                toast(getString(R.string.permission_denied_camera))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed capture leaves the slot and its part as they were, since only
        // RESULT_OK applies the new file.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            setImagePhoto(currentPhotoPath)
        }
    }

    private fun setImagePhoto(photo: String) {
        // Recorded before the branch, so the path is saved even for a slot key that matches no
        // branch.
        capturedPhotos[selectedImage] = photo
        when {
            selectedImage == DOCUMENT_FRONT -> {
                // The tile shows a lime fill and a check icon to mark the capture; the photo
                // itself is not displayed.
                binding.ivDocumentFront.setImageResource(R.color.lime)
                binding.ivPlaceholderFront.setImageResource(R.drawable.ic_check)

                // Rebinding the filled tile lets the user retake the photo for the same slot.
                binding.ivDocumentFront.onClick {
                    selectedImage = DOCUMENT_FRONT
                    requestPermission()
                }

                multipartFrontDoc = buildImageBodyPart("id_card_front", photo.filterNull())
            }
            selectedImage == DOCUMENT_BACK -> {
                binding.ivDocumentBack.setImageResource(R.color.lime)
                binding.ivPlaceholderBack.setImageResource(R.drawable.ic_check)

                binding.ivDocumentBack.onClick {
                    selectedImage = DOCUMENT_BACK
                    requestPermission()
                }

                multipartBackDoc = buildImageBodyPart("id_card_back", photo.filterNull())
            }
            selectedImage == PASSPORT -> {
                binding.ivPassport.setImageResource(R.color.lime)
                binding.ivPlaceholderPassport.setImageResource(R.drawable.ic_check)

                binding.ivPassport.onClick {
                    selectedImage = PASSPORT
                    requestPermission()
                }
                // The passport photo is sent under "id_card_front" and stored in
                // multipartFrontDoc, so it shares the front part with DOCUMENT_FRONT.
                multipartFrontDoc = buildImageBodyPart("id_card_front", photo.filterNull())
            }
            selectedImage == DOCUMENT_CUSTOMER -> {
                binding.ivDocumentCamera.setImageResource(R.color.lime)
                binding.ivPlaceholderCamera.setImageResource(R.drawable.ic_check)

                binding.ivDocumentCamera.onClick {
                    selectedImage = DOCUMENT_CUSTOMER
                    requestPermission()
                }

                // Both customer-picture tiles are marked, since they stand for one slot.
                binding.ivDocumentCamera2.setImageResource(R.color.lime)
                binding.ivPlaceholderCamera2.setImageResource(R.drawable.ic_check)

                binding.ivDocumentCamera2.onClick {
                    selectedImage = DOCUMENT_CUSTOMER
                    requestPermission()
                }

                multipartCustomerDoc = buildImageBodyPart("id_card_profile", photo.filterNull())
            }
        }
    }

    private fun createImageFile(): File {
        // The timestamp has second resolution, and createTempFile adds its own unique part to the
        // name, so two captures within one second still get different files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // The file goes in the app-specific pictures directory. If this is null,
        // File.createTempFile falls back to the default temp directory.
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("PNG_${timeStamp}_", ".png", storageDir).apply {
            // Setting this as a side effect is what lets onActivityResult find the file later.
            currentPhotoPath = absolutePath
            deleteOnExit()
        }
    }

    private fun dispatchTakePictureIntent() {
        // If no app can handle the capture intent, resolveActivity returns null and nothing
        // happens, with no message.
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    // On an IOException, photoFile becomes null and the camera is not launched.
                    toast("Something error. Please try again.")
                    null
                }
                // Continue only if the File was successfully created
                photoFile?.also {
                    // The authority string must match a FileProvider declared for this app, or
                    // getUriForFile throws.
                    val photoURI: Uri = FileProvider.getUriForFile(
                        this,
                        "com.m1.mobile.fileprovider",
                        it
                    )
                    // With EXTRA_OUTPUT, the camera app writes the full-size image into the file
                    // behind this URI, which is the file at currentPhotoPath.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, REQUEST_CAMERA)
                }
            }
        }
    }

    private fun buildImageBodyPart(paramName: String, path: String): MultipartBody.Part {
        val image = File(path)
        // OkHttp reads the file when the request body is written, not here, so the file must still
        // exist when the upload runs.
        val requestFile: RequestBody = RequestBody.create("image/*".toMediaTypeOrNull(), image)
        // The form field name is paramName and the uploaded file name is the temp file's own name.
        return MultipartBody.Part.createFormData(paramName, image.name, requestFile)
    }

    private fun navigateToNextScreen(appConfig: AppConfig?, it: RegistrationDataRecordedObject?, isRegistered:Boolean = false, contactId :String? = null) {
        val getData: RegistrationParamData? = intent.getParcelableExtra(RegistrationParamData::class.simpleName)

        getData?.dataRecorded = it

        getData?.documentType = getData?.typeDocument?.name

        getData?.registration = it?.setRegistrationDataRequest()

        getData?.isRegistered = isRegistered
        getData?.contactId = contactId

        getData?.previousRegisteredFrom = appConfig?.previous_registered_from
        getData?.currentRegisteredFrom = "document_upload"
        startActivity(
            Intent(this, RegistrationCISAct::class.java).putExtra(
                RegistrationParamData::class.simpleName,
                getData
            )
        )
    }

    private fun RegistrationDataRecordedObject.setRegistrationDataRequest(): RegistrationRequest {
        val getData: RegistrationParamData? = intent.getParcelableExtra(RegistrationParamData::class.simpleName)
        return RegistrationRequest(
            cardIdParam = this.documentNumber,
            videoIdParam = getData?.videoId,
            nameParam = this.primaryName,
            dateOfBirthParam = DateUtils.formatDateDDMMYYYYForm(DateUtils.formatDateYYMMDD(this.birthDate)),
            // additional
            streetParam = this.address,
            floorNumber = this.floorNumber,
            unitNumber = this.unitNumber,
            zipCodeParam = this.zipCode,
            retailer_idParam = "",
            emailParam = this.email,
            idSlugParam = getData?.slug,
            confirmationEmailParam = this.email,
            nationalityParam = this.nationality,
            isReRegistration = getData?.isReRegistration == true,
            isDocumentNumberEditable = false,
            isFullNameEditable = false
        )
    }


}

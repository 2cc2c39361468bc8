package com.m1.mobile.features.registration.Aflow

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.address.AddressObject
import com.m1.mobile.data.model.country.CountryObject
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.databinding.ActivityRegistrationFormBinding
import com.m1.mobile.onemap.OneMapViewModel
import com.m1.mobile.utils.ext.filterNull
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Registration form screen.
 */
class RegistrationFormAct : BaseActivity() {
    lateinit var binding: ActivityRegistrationFormBinding
    private val registrationViewModel: RegistrationViewModel by viewModel()
    private val oneMapViewModel: OneMapViewModel by viewModel()
    private var registrationRequest: RegistrationRequest? = null
    private var isExistingAccountDialogShowed: Boolean = false
    lateinit var listAddress: Array<String>
    private var addressSelected = false
    private var registrationParamData: RegistrationParamData? = null
    private var registrationDataRecordedObject: RegistrationDataRecordedObject? = null
    private var videoId: String? = ""
    private var idSlug: String? = ""
    private var isAddressHasFloor = false
    val countryTypeList = ArrayList<CountryObject>()
    val addressObjectList = ArrayList<AddressObject>()
    private lateinit var singpassRegistrationLauncher: ActivityResultLauncher<Intent>
    private var documentType: String? = null
    private var idType = "-1"
    private var isReRegistration: Boolean = false
    private var multipartFrontDoc: MultipartBody.Part? = null
    private lateinit var requestCamera: ActivityResultLauncher<String>
    private val PICK_FROM_CAMERA = 111
    private val REQUEST_CAMERA = 69
    var currentPhotoPath = ""
    private val WORK_PERMIT = "work permit"
    private var isBtnSearchPerformClicked = false
    private var isAddressLoadFromPreviousData = false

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
        // isReRegistration is false when registrationParamData or its flag is null.
        isReRegistration = registrationParamData?.isReRegistration == true
        if (registrationParamData?.isReRegistration == true) {
            initActionBar(
                toolbar = binding.toolBar,
                title = getString(R.string.labelReregistration),
                toolbarStyle = ToolbarStyle.WHITE.toString()
            )
        } else {
            initActionBar(
                toolbar = binding.toolBar,
                title = getString(R.string.labelSignUpNewAccount),
                toolbarStyle = ToolbarStyle.WHITE.toString()
            )
        }
        initView()
        initOnClickView()
        observeRegistration()
        observeAddressResponse()
        callPostCheckExistingCustomer()
        setRegistrationDataRequest()
        registrationViewModel.errorValidationForm.observe(this) {
            handleErrorForm(it)
        }
        initAutoCompleteTextView()
        registrationViewModel.getNationalities()
        initCheckboxFloorUnit()
        // The floor checkbox is shown only when the postal-code field is visible, so this must run
        // after initView has set that visibility.
        binding.cbAddFloorUnit.visible(binding.linAutoCompletePostalCode.visibility == View.VISIBLE)
        handleActivityResult()
        initAddressProofVerification()
        initPermissionAndroid11()
        initAdjustSequenceLayoutForSingpass()
    }

    private fun initAdjustSequenceLayoutForSingpass() {
        // Layout changes apply only to users arriving from the Singpass flow. Any other source
        // keeps the default layout.
        if (registrationParamData?.currentRegisteredFrom != "singpass") return
        val cloneDocumentType = documentType?.lowercase()
        // The comparison is lowercased, so "Work Permit" in any case matches the "work permit"
        // constant.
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

    private fun initPermissionAndroid11() {
        // The launcher must be registered during onCreate, before the activity is started, so this
        // call has to stay in onCreate's setup sequence.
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
        binding.layoutProofOfEvidence.visible(registrationParamData?.enableAddressProofFeature == true)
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

    private fun requestPermission() {
        // Below Android 11 the camera and external storage permissions are requested together
        // through the callback in onRequestPermissionsResult. From Android 11 on only CAMERA is
        // asked, through the launcher registered in initPermissionAndroid11.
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
            // Only the first result, CAMERA, decides whether to capture. The storage permissions
            // requested with it don't block the photo. An empty array, as when the request is
            // interrupted, counts as denied.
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
        if (intent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (e: IOException) {
                // Error occurred while creating the File
                toast("Something error. Please try again.")
            }
            // If file creation failed, photoFile stays null and the camera is never launched. The
            // user only sees the toast.
            photoFile?.let {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                val photoURI = FileProvider.getUriForFile(
                    this,
                    "com.m1.mobile.fileprovider",
                    it
                )
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(intent, REQUEST_CAMERA)
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // App-specific external storage needs no storage permission on API 19 and above. It can
        // return null when storage is unavailable, and createTempFile then falls back to the
        // default temp directory.
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "PNG_${timeStamp}_", ".png", storageDir
        ).apply {
            // Remember the path so the captured photo can be read back
            currentPhotoPath = absolutePath
            // deleteOnExit only runs on a normal JVM exit, which Android processes rarely reach,
            // so the file may persist in app storage.
            deleteOnExit()
        }
    }

    /**
     * Camera results come back through the legacy request-code path, so REQUEST_CAMERA must match
     * the code passed to startActivityForResult in capturePhoto. Other request codes are ignored
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The camera app writes straight to the file behind EXTRA_OUTPUT, so the result Intent
            // carries no image. The photo is read back from currentPhotoPath, which
            // createImageFile set before launch.
            REQUEST_CAMERA -> if (resultCode == RESULT_OK) {
                setImagePhoto(currentPhotoPath)
            }
        }
    }

    /**
     * Marks the proof document as taken and prepares it for upload
     */
    private fun setImagePhoto(file: String?) {
        binding.apply {
            ivDocumentFront.setImageResource(R.color.lime)
            ivPlaceholderFront.setImageResource(R.drawable.ic_check)
            // Tapping the thumbnail restarts the permission and capture flow, which lets the user
            // retake the proof photo.
            ivDocumentFront.onClick {
                requestPermission()
            }

        }

        // Only the latest capture is kept. A retake replaces multipartFrontDoc with a part for the
        // new file. The form field name is "address_proof".
        multipartFrontDoc = buildImageBodyPart("address_proof", file.filterNull())
    }

    private fun buildImageBodyPart(fileName: String, filePath: String): MultipartBody.Part {
        val file = File(filePath)
        // The body reads from the file lazily when sent, so the temp file must still exist when
        // the upload happens.
        val reqFileImage = RequestBody.create("image/*".toMediaTypeOrNull(), file)
        return MultipartBody.Part.createFormData(fileName, file.name, reqFileImage)
    }
}

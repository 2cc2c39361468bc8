/*
 * Shows the personal details passed in through the intent, hides each label and value pair that
 * has no data, and sends those details as a `COPDataRequest` when the user submits. `initView`
 * fills the screen from the parcelable extra, and the submit listener reads the same extra again
 * to build the request. `observeViewModel` toggles the loader, opens the success screen when the
 * update returns data, and shows a toast for error messages.
 */
package com.m1.mobile.features.cip

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.request.COPDataRequest
import com.m1.mobile.data.vm.SingpassViewModel
import com.m1.mobile.databinding.ActivityInformationDetailSingpassBinding
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.setTextViewHTML
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class InformationDetailsSingpassAct : BaseActivity() {
    companion object {
        /**
         * Intent extra key for the `RegistrationDataRecordedObject`; both `initView` and the
         * submit listener read it.
         */
        const val PARAM_INFO = "personalInfo"
    }

    private lateinit var binding: ActivityInformationDetailSingpassBinding
    private val singpassViewModel by viewModel<SingpassViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInformationDetailSingpassBinding.inflate(layoutInflater)
        setContentView(binding.root)
        disableScreenshot()
        initView()
        initOnClickView()
        observeViewModel()
    }

    private fun initView() {
        // If the extra is missing, the method returns before any view is set, so the layout's
        // default texts and visibilities stay on screen.
        val personalInfo =
            intent.getParcelableExtra<RegistrationDataRecordedObject>(PARAM_INFO) ?: return
        // A null or empty `full_address` falls back to `address`; for example, `full_address = ""`
        // with `address = "X"` shows `"X"`.
        val fullAddress =
            if (!personalInfo.full_address.isNullOrEmpty()) personalInfo.full_address else personalInfo.address
        binding.tvName.text = personalInfo.primaryName
        binding.tvGender.text = personalInfo.sex
        binding.tvBirth.text = DateUtils.formatDateYYMMDD(personalInfo.birthDate)
        // Only the masked form is displayed; the submit request sends the unmasked
        // `documentNumber`.
        binding.tvNRIC.text = Utils.maskString(personalInfo.documentNumber)
        binding.tvPassType.text = personalInfo.id_type?.name
        binding.tvExpiryDate.text = personalInfo.pass_expiry_date
        binding.tvAddress.text = fullAddress
        binding.tvEmail.text = personalInfo.email

        hideLayoutIfNullOrEmpty(
            personalInfo.primaryName,
            binding.tvLabelName, binding.tvName
        )
        hideLayoutIfNullOrEmpty(personalInfo.sex, binding.tvLabelGender, binding.tvGender)
        // Visibility is decided on the raw `birthDate`, not on the formatted text shown above.
        hideLayoutIfNullOrEmpty(
            personalInfo.birthDate,
            binding.tvLabelBirth, binding.tvBirth
        )
        hideLayoutIfNullOrEmpty(personalInfo.documentNumber, binding.tvLabelNRIC, binding.tvNRIC)
        hideLayoutIfNullOrEmpty(
            personalInfo.id_type?.name,
            binding.tvLabelPassType,
            binding.tvPassType
        )
        hideLayoutIfNullOrEmpty(
            personalInfo.pass_expiry_date,
            binding.tvLabelExpiryDate,
            binding.tvExpiryDate
        )
        hideLayoutIfNullOrEmpty(fullAddress, binding.tvLabelAddress, binding.tvAddress)
        hideLayoutIfNullOrEmpty(personalInfo.email, binding.tvLabelEmail, binding.tvEmail)

        // Neither address nor email came back: point the user to the shops page instead
        if (fullAddress.isNullOrEmpty() && personalInfo.email.isNullOrEmpty()) {
            val get5gCheck = M1Storage().get5GChecker()
            // The stored shops URL is used only when it is non-null and non-empty; otherwise the
            // string resource is used.
            val urlTarget = get5gCheck?.m1ShopsUrl?.takeIf { it.isNotEmpty() } ?: getString(R.string.urlSelectedM1ShopsFallback)
            val text = getString(R.string.labelAddressEmailNotRetrieved)
                .replace("urlTarget", urlTarget)
            setTextViewHTML(
                context = this,
                text = binding.tvAddressEmailNotRetrieved,
                html = text
            )
            binding.tvAddressEmailNotRetrieved.visible(true)
        } else {
            binding.tvAddressEmailNotRetrieved.visible(false)
        }
    }

    /**
     * Both views are shown when `data` has at least one character, so a blank string such as `" "`
     * still counts as present.
     */
    private fun hideLayoutIfNullOrEmpty(data: String?, tvLabel: TextView, textView: TextView) {
        if (!data.isNullOrEmpty()) {
            tvLabel.visible(true)
            textView.visible(true)
        } else {
            tvLabel.visible(false)
            textView.visible(false)
        }
    }

    private fun initOnClickView() {
        binding.btnSubmit.setOnClickListener {
            // The extra is read again on each tap; if it is absent, every field is null, and
            // `id_slug` becomes the text `"null"` because `toString()` on a null receiver returns
            // `"null"`.
            val personalInfo =
                intent.getParcelableExtra<RegistrationDataRecordedObject>(PARAM_INFO)
            singpassViewModel.postUpdateCOP(
                COPDataRequest(
                    id_number = personalInfo?.documentNumber,
                    name = personalInfo?.primaryName,
                    street = personalInfo?.address,
                    zip_code = personalInfo?.zipCode,
                    floor_number = personalInfo?.floorNumber,
                    unit_number = personalInfo?.unitNumber,
                    id_slug = personalInfo?.id_type?.id_type.toString(),
                    date_of_birth = DateUtils.formatDateDDMMYYYYRetrieve(personalInfo?.birthDate),
                    email = personalInfo?.email,
                    nationality = personalInfo?.nationality,
                    video_id = personalInfo?.id
                )
            )
        }
        binding.btnCancel.setOnClickListener {
            finish()
        }
    }

    private fun observeViewModel() {
        // While the request runs, the loader LiveData drives `showLoader` and `hideLoader` from
        // `BaseActivity`.
        singpassViewModel.loader.observe(this) {
            if (it) {
                showLoader()
            } else {
                hideLoader()
            }
        }
        singpassViewModel.updateCOP.observe(this) { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    // A success that carries null data leaves the user on this screen with no
                    // navigation.
                    if (response.data != null) {
                        val intent = Intent(this, UpdateParticularsSuccessAct::class.java)
                        startActivity(intent)
                        // The activity finishes after starting the success screen, so pressing
                        // back does not return to these details.
                        finish()
                    }
                }

                // The error status is ignored here; error text reaches the user only through
                // `singpassPersonalDataErrorMessage`.
                Status.ERROR -> {
                }
            }
        }
        // Each emitted error response is shown as a toast using its `message`.
        singpassViewModel.singpassPersonalDataErrorMessage.observe(this) { response ->
            toast(response.message)
        }
    }
}

package com.m1.mobile.features.registration.Aflow

import androidx.core.content.ContextCompat
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.databinding.ActivityRegistrationFormBinding
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.removeErrorWhenType
import com.m1.mobile.utils.ext.setBackgroundNull
import com.m1.mobile.utils.ext.setReadOnly
import com.m1.mobile.utils.ext.visible
import net.nightwhistler.htmlspanner.HtmlSpanner

// The registration form activity maps recorded registration data onto the form
// fields, sets hints and visibility, and wires up error clearing for each input.
// Members used here but declared elsewhere in this class:
//   private val registrationViewModel: RegistrationViewModel
//   private fun String.htmlFormatted(): Spanned
//   fun TextView.setColoredText(text: String, colorRanges: List<Pair<IntRange, Int>>)
class RegistrationFormAct : BaseActivity() {
    lateinit var binding: ActivityRegistrationFormBinding
    private var registrationParamData: RegistrationParamData? = null
    private var registrationDataRecordedObject: RegistrationDataRecordedObject? = null
    private var documentType: String? = null

    private fun initView() {
        binding.layoutTypeDocument.hint = getString(R.string.labelTypeDocument).htmlFormatted()
        binding.tilCardNumber.hint = getString(R.string.labelIDCardNumber).htmlFormatted()
        binding.tlFullName.hint = getString(R.string.labelFullName).htmlFormatted()
        binding.tlBirthDate.hint = getString(R.string.labelDateBirth).htmlFormatted()
        binding.tlEmail.hint = getString(R.string.labelBillingEmailAddress).htmlFormatted()
        binding.tlConfirmationEmail.hint = getString(R.string.labelConfirmationAddress).htmlFormatted()
        binding.tlNationality.hint = getString(R.string.labelNationality).htmlFormatted()
        binding.tvLabelNationality.setColoredText(
            getString(R.string.labelNationality),
            listOf(
                Pair(11..12, ContextCompat.getColor(this, R.color.red)),
            )
        )
        binding.etTypeDocument.setReadOnly(true)
        val customFields = registrationDataRecordedObject?.fields

        registrationViewModel.mapFormDataEID(binding.etTypeDocument, documentType, false)

        // A re-registration always unlocks the card number fields. Otherwise the recorded
        // documentNumber_editable flag decides, and that flag may be null when no custom fields
        // were recorded.
        val isEditableCardField = if (registrationParamData?.isReRegistration == true) true
        else customFields?.documentNumber_editable

        registrationViewModel.mapFormDataEID(binding.etCardNumber, registrationDataRecordedObject?.documentNumber, isEditableCardField)
        registrationViewModel.mapFormDataEID(binding.etCardNumberFINSingpass, registrationDataRecordedObject?.documentNumber, isEditableCardField)
        registrationViewModel.mapFormDataEID(binding.etFullName, registrationDataRecordedObject?.primaryName, customFields?.primaryName_editable)

        registrationViewModel.mapFormDataEID(
            binding.etBirthDate,
            DateUtils.formatDateYYMMDD(registrationDataRecordedObject?.birthDate),
            customFields?.birthDate_editable

        )

        // With no key listener and no focus, the birth date cannot be typed into. This applies
        // even after mapFormDataEID has set the field's editability.
        binding.etBirthDate.keyListener = null
        binding.etBirthDate.isFocusable = false

        val isRegistrationBySingPass = registrationParamData?.isReRegistrationBySingpass
        // The fixed Singpass address layout is used only when address search is not explicitly
        // enabled and the registration is a Singpass re-registration. A null
        // search_address_editable counts as not enabled here.
        if (customFields?.search_address_editable != true && isRegistrationBySingPass == true) {
            // case registration by singpass
            binding.linAutoCompletePostalCode.visible(false)
            binding.etFloorNumber.visible(true)
            binding.tlFloorNumber.visible(true)
            binding.etUnitNumber.visible(true)
            binding.tlUnitNumber.visible(true)

            // In the Singpass layout, address, floor, unit and postal code are filled from the
            // recorded data and locked with editable set to false.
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
            // Outside the Singpass layout, address and postal code are filled with an empty
            // string, and editability comes from the recorded flags.
            registrationViewModel.disableForm(binding.etAddress, "", customFields?.address_editable)
            registrationViewModel.disableForm(binding.etPostalCode, "", customFields?.zipCode_editable)

            // Address lookup runs only for a non-empty recorded zip code, so a null or empty zip
            // triggers no request.
            if (registrationDataRecordedObject?.zipCode?.isNotEmpty() == true) {
                registrationViewModel.getAddressList(registrationDataRecordedObject?.zipCode.toString())
            }
        }
        registrationViewModel.disableForm(binding.etEmailAddress, "", customFields?.email_editable)
        registrationViewModel.disableForm(
            binding.etConfirmationEmail,
            "",
            customFields?.email_editable
        )
        // When registration params exist and the flow is not eSIM, the asterisks are stripped from
        // both email hints, so email shows as optional. This must run after the hints are set from
        // the html-formatted labels at 34 and 35, or those lines would put the asterisks back.
        if (registrationParamData != null && !registrationParamData!!.isESim) {
            binding.tlEmail.hint = binding.tlEmail.hint.toString().replace("*", "")
            binding.tlConfirmationEmail.hint = binding.tlConfirmationEmail.hint.toString().replace("*", "")
        }
        // The recorded email fills both the email field and the confirmation field, so the two
        // start out matching.
        if (registrationDataRecordedObject?.email != null) {
            binding.etEmailAddress.setText(registrationDataRecordedObject?.email)
            binding.etConfirmationEmail.setText(registrationDataRecordedObject?.email)
        }

        // The expiry date row is shown only when a pass expiry date was recorded. It is then
        // read-only.
        if (registrationDataRecordedObject?.pass_expiry_date != null) {
            binding.layoutExpiryDate.visible(true)
            binding.etExpiryDate.setText(DateUtils.formatDateYYYYMMDD(registrationDataRecordedObject?.pass_expiry_date))
            binding.etExpiryDate.setReadOnly(true)
            binding.etExpiryDate.setBackgroundNull(false)
        }
        // For a passport, this replaces the card number hint set at 31 with a plain, non-html
        // label. It must stay after that line or it would be overwritten.
        if (registrationParamData?.isPassport == true) {
            binding.tilCardNumber.hint = getString(R.string.labelPassportNumber)
        }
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
        binding.tvPassportDesc.text = HtmlSpanner().fromHtml(getString(R.string.labelNotePassport))
    }
}

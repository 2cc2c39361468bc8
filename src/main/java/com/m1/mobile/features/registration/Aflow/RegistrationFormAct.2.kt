package com.m1.mobile.features.registration.Aflow

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.ErrorValidation
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.databinding.ActivityRegistrationFormBinding
import com.m1.mobile.utils.ext.visible
import kotlin.jvm.internal.Ref

class RegistrationFormAct : BaseActivity()
{
  lateinit var binding: ActivityRegistrationFormBinding

  private var isAddressHasFloor = false

  private var registrationParamData: RegistrationParamData? = null

  private lateinit var singpassRegistrationLauncher: ActivityResultLauncher<Intent>

  private fun handleActivityResult() {
    // registerForActivityResult must run before the activity reaches STARTED, so this has to be
    // called early in setup and not at the point of launching.
    singpassRegistrationLauncher =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
          // Only RESULT_OK continues the flow. A cancelled or failed result leaves the form as it
          // is.
          callPostCheckExistingCustomer()
        }
      }
  }

  /*If this is not a re-registration flow -> check for an existing customer*/
  private fun callPostCheckExistingCustomer() {
    // A null registrationParamData gives null here, not false, so the existence check is skipped
    // both when data is missing and when this is a re-registration.
    if (registrationParamData?.isReRegistration == false) {
      getRegistrationViewModel().apply {
        callPostCheckExistingCustomer(
          idCardNumber = binding.etCardNumber.text.toString(),
          sim = registrationParamData?.sim,
          msisdn = registrationParamData?.msisdnObject,
          activationCode = registrationParamData?.activationCode,
          previousFrom = registrationParamData?.previousRegisteredFrom,
          currentFrom = registrationParamData?.currentRegisteredFrom,
          activationToken = registrationParamData?.activationToken,
          passExpiryDate = registrationParamData?.passExpiryDate,
          isESim = registrationParamData?.isESim,
        )
      }
    }
  }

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
        // The unit label and dropdown both depend on a unit value, so an address with a floor but
        // no unit keeps the unit dropdown hidden.
        if (!binding.etUnitNumber.text.isNullOrEmpty()) {
          binding.tvLabelUnitNumber.visible(true)
          binding.spinnerUnitNumber.visible(true)
        }
      }
    }

    val maxLength1 = 10
    // The limits are boxed in IntRefs so both watchers share the same two mutable values and each
    // can change the other's limit. Both start at 10.
    val unitLength = Ref.IntRef()
    unitLength.element = maxLength1
    val maxLength2 = 10
    val floorLength = Ref.IntRef()
    floorLength.element = maxLength2

    // Add a TextWatcher for "floor" EditText
    binding.etAddFloor.addTextChangedListener(
      AddFloorTextWatcher(
        floorLength,
        this,
        unitLength
      )
    )
    // Add a TextWatcher for "unit" EditText
    binding.etAddUnit.addTextChangedListener(
      AddUnitTextWatcher(
        unitLength,
        this,
        floorLength
      )
    )

  }

  /**
   * The checkbox decides which field is read, so the value submitted always matches the inputs
   * currently shown.
   */
  private fun getFloorNumber(): String {
    return if(binding.cbAddFloorUnit.isChecked) {
      binding.etAddFloor.text.toString()
    } else {
      binding.etFloorNumber.text.toString()
    }
  }

  private fun getUnitNumber(): String {
    return if(binding.cbAddFloorUnit.isChecked) {
      binding.etAddUnit.text.toString()
    } else {
      binding.etUnitNumber.text.toString()
    }
  }

  private fun handleErrorForm(errCode: String?){
    // Only the first matching code is handled. A null or unknown code sets no error.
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
        // Nationality has no text layout to mark, so its error goes to a bottom sheet instead.
        val messageDialog =  getString(R.string.errorNationalityEmpty)
        showErrorBottomSheetDialog(messageDialog)
      }
      errCode == ErrorValidation.REGIS_FORM_EMAIL_INVALID.value ->{
        binding.tlEmail.error = getString(R.string.errorEmailValid)
      }
      // The three confirmation-email codes share one field, so whichever code arrives replaces
      // that field's earlier message.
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

}

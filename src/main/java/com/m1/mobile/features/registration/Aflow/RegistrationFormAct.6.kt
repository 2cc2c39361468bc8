package com.m1.mobile.features.registration.Aflow

import android.content.Intent
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.country.CountryObject
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.request.ParamRegistrationRequest
import com.m1.mobile.databinding.ActivityRegistrationFormBinding
import com.m1.mobile.features.registration.conversion.ConversionSuccessfulAct
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.navigateToLoginScreen
import com.m1.mobile.utils.ext.visible

class RegistrationFormAct : BaseActivity() {

    private lateinit var binding: ActivityRegistrationFormBinding

    private var registrationParamData: RegistrationParamData? = null
    private var videoId: String? = null
    private var idSlug: String? = null
    private val countryTypeList = ArrayList<CountryObject>()
    private var idType: String? = null
    private var isExistingAccountDialogShowed = false
    private var registrationDataRecordedObject: RegistrationDataRecordedObject? = null

    /**
     * Subscribes every registration LiveData to this activity's lifecycle; observers are removed
     * automatically when the activity is destroyed, so this must run once per activity instance to
     * avoid duplicate handlers.
     */
    private fun observeRegistration(){
        registrationViewModel.registrationLoader.observe(this) {
            if (it) {
                showLoader()
            } else {
                hideLoader()
            }
        }
        registrationViewModel.registrationCheckData.observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // A successful check continues in one of two ways: conversion flows post the
                    // full form to the conversion endpoint, while all other flows go straight to
                    // the next screen.
                    if (registrationParamData?.isConversion() == true) {
                        val cardNumber: String = binding.etCardNumber.text.toString()
                        val videoId = this.videoId.toString()
                        val fullName: String = binding.etFullName.text.toString()
                        // The birth date is reformatted from the displayed text by DateUtils
                        // before it is sent; the other text fields are sent exactly as typed.
                        val dob: String = DateUtils.formatDateDDMMYYYYForm(binding.etBirthDate.text.toString())
                        val address: String = binding.etAddress.text.toString()
                        val floor: String = getFloorNumber()
                        val unit: String = getUnitNumber()
                        val postalCode: String = getPostalCode()
                        val emailAddress: String = binding.etEmailAddress.text.toString()
                        val existingAccountEmailAddress= binding.etConfirmationEmail.text.toString()
                        // toString on a null idType or videoId yields the text "null", not an
                        // empty value, so an unselected nationality is sent as that text.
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
                        val isESim: Boolean? = registrationParamData?.isESim()
                        val portPhoneNumber = registrationParamData?.portInRequest?.phone_number
                        val donorTelco = registrationParamData?.portInRequest?.donor_telco
                        val donorType = registrationParamData?.portInRequest?.donor_type
                        val isFromPortIn = registrationParamData?.isFromPortIn() == true
                        val registrationMethod = registrationParamData?.sourceFlow ?: null
                        // The first sixteen arguments are positional and must keep the
                        // constructor's parameter order; the empty string in ninth place is sent
                        // for that parameter as is.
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
                            previousRegisteredFrom = previousRegisteredFrom,
                            currentRegisteredFrom = currentRegisteredFrom,
                            activationToken = activationToken,
                            passExpiryDate = checkPassExpiry,
                            addFloorNumberAndUnitNumber = checkFloor,
                            isESim = isESim,
                            portPhoneNumber = portPhoneNumber,
                            donorTelco = donorTelco,
                            donorType = donorType,
                            isFromPortIn = isFromPortIn,
                            registrationMethod = registrationMethod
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
        registrationViewModel.conversionResult.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // The server message is stored on the shared param data before it is put in
                    // the intent, so the success screen receives it.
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
        registrationViewModel.errorCheckData.observe(this) {
            if (it.second?.show_option == true) {
                // The first option error shows the dialog and sets the flag; any later option
                // error skips the dialog and retrieves the account straight away, so the user is
                // asked only once per activity instance.
                if (isExistingAccountDialogShowed) {
                    callAPIRetrieveAccount(it.first)
                } else {
                    M1Dialog.showOptionDialog(
                        this@RegistrationFormAct,
                        message = it.second?.message.toString(),
                        getString(R.string.yes),
                        getString(R.string.no),
                        isPhoneInput = false,
                        confirmCallBack = {
                            if(registrationViewModel.phoneErrorOptionDialog.value != true){registrationParamData?.updateActivationToken()}
                            callAPIRetrieveAccount(it.first)
                            },
                        exitCallBack = { navigateToLoginScreen(this) })
                    // Set right after showing the dialog, not in its callbacks, so a second error
                    // arriving while the dialog is open also bypasses it.
                    isExistingAccountDialogShowed = true
                }
            } else {
                showErrorBottomSheetDialog(it?.second)
            }
        }
        registrationViewModel.registrationContactID.observe(this) {
            // The loader is hidden before the status is checked, so it disappears on both success
            // and error.
            registrationViewModel.registrationLoader.postValue(false)
            when (it.status) {
                Status.SUCCESS -> {
                    // A successful result with null data neither navigates nor shows an error.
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
                        countryTypeList.clear()
                        countryTypeList.addAll(it.first)
                        // The spinner receives the reported count plus one, and saved selections
                        // are shifted by one below, which matches one leading entry ahead of the
                        // countries.
                        initSpinner(it.second + 1)
                        // The spinner is shown first by default, then swapped for the read-only
                        // text field when the Singpass source or the recorded fields forbid
                        // editing nationality.
                        binding.spinner.visible(true)
                        binding.tvLabelNationality.visible(true)
                        binding.tlNationality.visible(false);
                        val nationalityIsEditable : Boolean = registrationDataRecordedObject?.fields?.nationality_editable == true
                        // A null fields object counts as not editable here, but the later check
                        // for false leaves the spinner visible when fields is null.
                        if(registrationParamData?.currentRegisteredFrom == "singpass" && !nationalityIsEditable){
                            binding.spinner.visible(false)
                            binding.tvLabelNationality.visible(false)
                            binding.tlNationality.visible(true)
                        }
                        if (registrationDataRecordedObject?.nationality.isNullOrEmpty().not()) {
                            // A prefilled nationality becomes the id type sent with the conversion
                            // request.
                            idType = registrationDataRecordedObject?.nationality
                            binding.spinner.setSelection(
                                registrationViewModel.getPositionNationalityByID(
                                    registrationDataRecordedObject?.nationality
                                ).plus(1)
                            )

                            // checking and mapping data value to uneditable view
                                if(registrationDataRecordedObject?.fields?.nationality_editable == false ){
                                    binding.spinner.visible(false)
                                    binding.tvLabelNationality.visible(false)
                                    binding.tlNationality.visible(true)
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

}

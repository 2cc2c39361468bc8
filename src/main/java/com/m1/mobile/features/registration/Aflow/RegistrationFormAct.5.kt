package com.m1.mobile.features.registration.Aflow

import com.m1.mobile.base.BaseActivity
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.databinding.ActivityRegistrationFormBinding
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.showDatePicker
import okhttp3.MultipartBody

class RegistrationFormAct : BaseActivity() {
    lateinit var binding: ActivityRegistrationFormBinding

    private var registrationParamData: RegistrationParamData? = null
    private var isReRegistration: Boolean = false
    private lateinit var registrationRequest: RegistrationRequest
    private var videoId: String? = null
    private var idType: String? = null
    private var idSlug: String? = null

    private var isBtnSearchPerformClicked: Boolean = false

    // actual object that we are going to upload with api
    private var multipartFrontDoc: MultipartBody.Part? = null

    private fun initOnClickView() {
        binding.etBirthDate.onClick {
            this.showDatePicker(
                binding.etBirthDate.text.toString()
            ) {
                // The picker opens on the date already in the field, and the chosen date is
                // written back in DateUtils.formatDateCalendar form.
                binding.etBirthDate.setText(DateUtils.formatDateCalendar(it))
            }
        }

        binding.btnNext.onClick {
            if (registrationViewModel.validateRegistrationForm(
                    binding.etCardNumber,
                    binding.etFullName,
                    binding.etBirthDate,
                    binding.etAddress,
                    postalCode,
                    binding.etEmailAddress,
                    binding.etConfirmationEmail,
                    idType.toString(),
                    registrationParamData?.isAddressMandatory() == true,
                    registrationParamData?.isESim() == true
                )
            ) {
                // Runs only after the form passes validation, so floor and unit are checked only
                // against an otherwise valid form.
                if (validateFloorAndNumberAddress()) {
                    // Must run before the re-registration call below, which passes
                    // registrationRequest; the lateinit would throw if this were skipped.
                    setRegistrationDataRequest()

                    // This reads registrationParamData, not the isReRegistration field, so the
                    // field has no effect on which call is made.
                    if (registrationParamData?.isReRegistration() == true) {
                        registrationViewModel
                            .callPostReRegistration(
                                registrationRequest,
                                registrationParamData?.sim,
                                registrationParamData?.msisdnObject,
                                registrationParamData?.previousRegisteredFrom,
                                registrationParamData?.currentRegisteredFrom,
                                registrationParamData?.activationToken,
                                registrationParamData?.passExpiryDate,
                                isNewMobileLine = registrationParamData?.isESim(),
                                multipartFrontDoc = multipartFrontDoc
                            )
                    } else {

                        // Only the re-registration branch goes to callPostReRegistration; a
                        // missing registrationParamData counts as not a re-registration and lands
                        // here, with every param-derived argument null.
                        registrationViewModel
                            .callPostCheckData(
                                cardNo = binding.etCardNumber.text.toString(),
                                videoId.toString(),
                                fullName = binding.etFullName.text.toString(),
                                birthDate = DateUtils.formatDateDDMMYYYYForm(binding.etBirthDate.text.toString()),
                                addressObj = binding.etAddress.text.toString(),
                                floor = floorNumber,
                                block = unitNumber,
                                postalCode = postalCode,
                                mobileNumber = "",
                                emailAddress = binding.etEmailAddress.text.toString(),
                                confirmationEmailAddress = binding.etConfirmationEmail.text.toString(),
                                idType = idType.toString(),
                                idSlug = idSlug,
                                simValue = registrationParamData?.sim,
                                msisdn = registrationParamData?.msisdnObject,
                                activationCode = registrationParamData?.activationCode,
                                previousRegisteredFrom = registrationParamData?.previousRegisteredFrom,
                                currentRegisteredFrom = registrationParamData?.currentRegisteredFrom,
                                activationToken = registrationParamData?.activationToken,
                                regIntraOrExpiryDate = registrationParamData?.passExpiryDate,
                                isFloorAndUnitSelected = binding.cbAddFloorUnit.isChecked,
                                //Check if it is ESim Flow
                                isNewMobileLine = registrationParamData?.isESim(),
                                    multipartFrontDoc,
                                    ///PORT IN check
                                registrationParamData?.portInRequest?.phone_number,
                                registrationParamData?.portInRequest?.donor_telco,
                                registrationParamData?.portInRequest?.donor_type,
                                registrationParamData?.isFromPortIn() == true,
                                registrationParamData?.sourceFlow
                            )
                    }
                }
            }
        }

        binding.btnSearch.onClick {
            // The flag is set even when the lookup text is empty and no request is made.
            this.isBtnSearchPerformClicked = true
            // An empty lookup box sends no address request.
            if (binding.autoAddressLookUp.text.toString().isNotEmpty()) {
                registrationViewModel.getAddressList(
                    autoCompleteText = binding.autoAddressLookUp.text.toString()
                )
            }
        }

    }

}

package com.m1.mobile.data.vm

import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.data.model.request.ParamRegistrationRequest
import com.m1.mobile.utils.ext.handleErrorThrowable

/**
 * Builds the registration request from optional inputs and posts it. Any throwable turns the
 * loader off and goes to the shared error handler; after a completed call, the loader is left to
 * handleResponseRegistration.
 */
private suspend fun RegistrationViewModel.runPostRegistration(registrationRequest:RegistrationRequest?=null, activationCode:String?=null, registrationParamData: RegistrationParamData?){
    try {
        registrationLoader.postValue(true)
        // Kotlin's toString on a null String gives the text "null", so every missing string field,
        // including activation_code, is sent as "null", not as an empty value. Each can_edit flag
        // falls back to false when no request is given.
        val requestData = ParamRegistrationRequest(
            cardid = registrationRequest?.cardIdParam.toString(),
            videoid = registrationRequest?.videoIdParam.toString(),
            name = registrationRequest?.nameParam.toString(),
            birthdate = registrationRequest?.dateOfBirthParam.toString(),
            address = registrationRequest?.streetParam.toString(),
            floor = registrationRequest?.floorNumber.toString(),
            unit = registrationRequest?.unitNumber.toString(),
            zipcode = registrationRequest?.zipCodeParam.toString(),
            retailer_id = registrationRequest?.retailer_idParam.toString(),
            email = registrationRequest?.emailParam.toString(),
            id_slug = registrationRequest?.idSlugParam.toString(),
            activation_code = activationCode.toString(),
            confirmation_email =registrationRequest?.confirmationEmailParam.toString(),
            nationality = registrationRequest?.nationalityParam.toString(),
            sim = registrationParamData?.sim,
            msisdn = registrationParamData?.msisdnObject,
            can_edit_document_number = registrationRequest?.isDocumentNumberEditable ?: false,
            can_edit_full_name = registrationRequest?.isFullNameEditable ?: false,
            can_edit_birthdate = registrationRequest?.isBirthdateEditable ?: false,
            can_edit_address = registrationRequest?.isAddressEditable ?: false,
            can_edit_sex= registrationRequest?.isSexEditable ?: false,
            can_edit_zipcode = registrationRequest?.isZipCodeEditable ?: false,
            can_edit_floor = registrationRequest?.isFloorEditable ?: false,
            can_edit_unit = registrationRequest?.isUnitEditable ?: false,
            can_edit_nationality = registrationRequest?.isNationalityEditable ?: false,
            can_edit_doc_field_name = registrationRequest?.isDocFieldNameEditable ?: false,
            previously_registered_from= registrationParamData?.previousRegisteredFrom,
            currently_registered_from = registrationParamData?.currentRegisteredFrom,
            activation_token =  registrationParamData?.activationToken,
            pass_expiry_date = registrationParamData?.passExpiryDate,
            has_manually_input_address = registrationRequest?.isManuallyInputAddress,
            is_esim = registrationParamData?.isESim,
            mobile_number = registrationParamData?.portInRequest?.phone_number,
            donor_telco = registrationParamData?.portInRequest?.donor_telco,
            donor_type = registrationParamData?.portInRequest?.donor_type,
            is_from_port_in = registrationParamData?.isFromPortIn != null && registrationParamData.isFromPortIn == true
        )

        // The loader is not turned off on this path, because response handling is left to
        // handleResponseRegistration.
        handleResponseRegistration(repository.postRegistration(requestData))
    } catch (e: Throwable) {
        // The loader is reset before the error is handled, so a failed request or a thrown mapping
        // error never leaves it spinning.
        registrationLoader.postValue(false)
        handleErrorThrowable(e)
    }
}

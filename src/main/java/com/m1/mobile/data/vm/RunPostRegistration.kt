/*
 * Builds the full registration request from the identity and address form data, the activation
 * code, and the SIM and port-in state. It then posts the request through the repository and passes
 * the response to handleResponseRegistration. The loader is raised before the request is built,
 * and within this file only a thrown exception lowers it.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.data.model.request.ParamRegistrationRequest
import com.m1.mobile.utils.ext.handleErrorThrowable

/**
 * All three inputs may be null. Every field is read with a safe call, so missing input still
 * produces a request instead of failing.
 */
internal suspend fun RegistrationViewModel.postRegistrationWork(registrationRequest:RegistrationRequest?=null, activationCode:String?=null, registrationParamData: RegistrationParamData?){
    try {
        registrationLoader.postValue(true)
        // Text fields are converted with toString. Each editable flag defaults to false when the
        // request or the flag is absent, and is_from_portin is true only when isFromPortIn is
        // true. The SIM, number, activation token, pass expiry and port-in details come from
        // registrationParamData rather than registrationRequest.
        val requestData = ParamRegistrationRequest(
            card_id = registrationRequest?.cardIdParam.toString(),
            video_id = registrationRequest?.videoIdParam.toString(),
            name = registrationRequest?.nameParam.toString(),
            date_of_birth = registrationRequest?.dateOfBirthParam.toString(),
            street = registrationRequest?.streetParam.toString(),
            floor_number = registrationRequest?.floorNumber.toString(),
            unit_number = registrationRequest?.unitNumber.toString(),
            zip_code = registrationRequest?.zipCodeParam.toString(),
            retailer_id = registrationRequest?.retailer_idParam.toString(),
            email = registrationRequest?.emailParam.toString(),
            id_slug = registrationRequest?.idSlugParam.toString(),
            activation_code = activationCode.toString(),
            confirmation_email =registrationRequest?.confirmationEmailParam.toString(),
            nationality = registrationRequest?.nationalityParam.toString(),
            sim = registrationParamData?.sim,
            msisdn = registrationParamData?.msisdnObject,
            documentNumberEdit = registrationRequest?.isDocumentNumberEditable ?: false,
            fullNameEdit = registrationRequest?.isFullNameEditable ?: false,
            birthDateEdit = registrationRequest?.isBirthdateEditable ?: false,
            addressEdit = registrationRequest?.isAddressEditable ?: false,
            sexEdit= registrationRequest?.isSexEditable ?: false,
            zipCodeEdit = registrationRequest?.isZipCodeEditable ?: false,
            floorEdit = registrationRequest?.isFloorEditable ?: false,
            unitEdit = registrationRequest?.isUnitEditable ?: false,
            nationalityEdit = registrationRequest?.isNationalityEditable ?: false,
            document_field_nameEdit = registrationRequest?.isDocFieldNameEditable ?: false,
            previous_registered_from= registrationParamData?.previousRegisteredFrom,
            current_registered_from = registrationParamData?.currentRegisteredFrom,
            activation_token =  registrationParamData?.activationToken,
            pass_expiry_date = registrationParamData?.passExpiryDate,
            is_manually_input_address = registrationRequest?.isManuallyInputAddress,
            is_esim = registrationParamData?.isESim,
            donor_number = registrationParamData?.portInRequest?.phone_number,
            donor_telco = registrationParamData?.portInRequest?.donor_telco,
            donor_type = registrationParamData?.portInRequest?.donor_type,
            is_from_portin = registrationParamData?.isFromPortIn != null && registrationParamData.isFromPortIn == true
        )

        // Everything that follows a response, including the loader state, is left to
        // handleResponseRegistration.
        handleResponseRegistration(repository.postRegistration(requestData))
    } catch (e: Throwable) {
        // Any throwable from building or sending the request hides the loader and is handed to
        // handleErrorThrowable. No registration result is posted here.
        registrationLoader.postValue(false)
        e.handleErrorThrowable()
    }
}

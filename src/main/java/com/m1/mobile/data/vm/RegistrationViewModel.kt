/*
 * Runs the SIM registration flows for the screens and publishes every outcome through the
 * MutableLiveData fields below, which screens observe. Most call methods start a viewModelScope
 * coroutine inside the block passed to isHasInternetConnection and hand their arguments to a
 * matching work function; the result comes back on one of these fields rather than as a return
 * value. The rest of the class is synchronous helpers. They validate form fields and post an error
 * code to errorValidationForm or registrationContactID, turn model lists into picker strings, look
 * up entries in nationalitiesList (which must already hold data), and set whether input fields are
 * read-only.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.material.textfield.TextInputEditText
import com.m1.mobile.R
import com.m1.mobile.constant.ErrorValidation
import com.m1.mobile.data.model.address.AddressObject
import com.m1.mobile.data.model.address.FloorObject
import com.m1.mobile.data.model.base.AppConfig
import com.m1.mobile.data.model.base.MetaResponse
import com.m1.mobile.data.model.country.CountryObject
import com.m1.mobile.data.model.kyc.KYCConfigObject
import com.m1.mobile.data.model.locate.BoothLocationObject
import com.m1.mobile.data.model.registration.AvailableMsisdnObject
import com.m1.mobile.data.model.registration.CheckSIMValidationObject
import com.m1.mobile.data.model.registration.RegistrationActivationObject
import com.m1.mobile.data.model.registration.RegistrationAuthorizationObject
import com.m1.mobile.data.model.registration.RegistrationCheckDataResponse
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.registration.RegistrationFormResponse
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.data.model.registration.RegistrationTypeObject
import com.m1.mobile.data.model.request.ExistingCustomerRequest
import com.m1.mobile.data.model.request.ParamRegistrationRequest
import com.m1.mobile.data.model.request.PortInRequest
import com.m1.mobile.data.repository.RegistrationRepository
import com.m1.mobile.utils.ext.getString
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.ext.isValidEmail
import com.m1.mobile.utils.ext.parseErrorResponse
import com.m1.mobile.utils.ext.setBackgroundNull
import com.m1.mobile.utils.ext.setReadOnly
import com.m1.mobile.utils.network.Resource
import java.io.IOException
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import org.koin.core.component.KoinComponent
import retrofit2.Response

/**
 * Shared state is only the LiveData fields and the isFromRegistration flag, so two requests that
 * post to the same field overwrite each other in the order they finish.
 */
class RegistrationViewModel(app: Application, val repository: RegistrationRepository) : AndroidViewModel(app), KoinComponent{

    var selectedDocument : RegistrationTypeObject? = null
    /**
     * Kept private and reached only through setIsFromRegistration and isFromRegistration().
     */
    private var isFromRegistration = false
    val registrationLoader = MutableLiveData<Boolean>()
    val registrationLoaderSwipeRefresh = MutableLiveData<Boolean>()
    /**
     * The pair carries the type list together with an Int; the shown code does not read either
     * part.
     */
    val countryTypeList = MutableLiveData<Resource<Pair<List<RegistrationTypeObject>, Int>>>()
    val registrationTypeList = MutableLiveData<Resource<List<RegistrationTypeObject>>>()
    val registrationDataRecorded = MutableLiveData<Resource<Pair<AppConfig?, RegistrationDataRecordedObject?>>>()
    val errorDataRecorded = MutableLiveData<MetaResponse>()
    val registrationAuthorization = MutableLiveData<Resource<Pair<Boolean, RegistrationAuthorizationObject?>>>()
    val conversionResult = MutableLiveData<Resource<MetaResponse>>()
    val registrationContactID = MutableLiveData<Resource<String>>()
    val availableMsisdnTypeList = MutableLiveData<Resource<Pair<Boolean?, List<AvailableMsisdnObject>?>>>()
    /**
     * Read by getPositionNationalityByID and getCountryByID, which return -1 or the text "null"
     * until this holds data.
     */
    val nationalitiesList = MutableLiveData<Resource<Pair<List<CountryObject?>, Int>>>()
    val retrieveNotFound = MutableLiveData<Boolean>()
    val registrationCheckData = MutableLiveData<Resource<RegistrationCheckDataResponse>>()
    val errorCheckData = MutableLiveData<Pair<Boolean, MetaResponse?>>()
    // true while the existing-account dialog is about a phone number; then the stored activation token is not taken
    val phoneErrorOptionDialog = MutableLiveData<Boolean>()
    val errorValidationForm = MutableLiveData<String>()
    var activationResult = MutableLiveData<Resource<MetaResponse>>()
    var cisActivationResult = MutableLiveData<Resource<RegistrationActivationObject>>()
    var checkSIMResult = MutableLiveData<Resource<CheckSIMValidationObject>>()
    var validationResult = MutableLiveData<Resource<Pair<AppConfig?, BoothLocationObject?>>>()
    var validationCodeResult = MutableLiveData<Resource<Pair<AppConfig?, BoothLocationObject?>>>()
    val addressResponse = MutableLiveData<Resource<List<AddressObject>>>()
    val kycMethodObject = MutableLiveData<Resource<KYCConfigObject>>()

    /**
     * The Job returned here does not track the request. The inner viewModelScope.launch names
     * viewModelScope as its scope, so its parent is the scope's job and not this coroutine.
     * Cancelling or joining the returned Job therefore does not reach the work.
     */
    fun callGetEIDTypes(activationCode: String, sourceFlow: String, isFromPortIn: Boolean = false) = viewModelScope.launch {
        safeCallGetEIDTypes(activationCode, sourceFlow, isFromPortIn)
    }

    /**
     * The same two-level launch is used by every safeCall wrapper below: an outer coroutine, then
     * a new viewModelScope coroutine inside the connectivity block.
     */
    private suspend fun safeCallGetEIDTypes(activationCode: String, sourceFlow: String, isFromPortIn: Boolean) {
        isHasInternetConnection {
            viewModelScope.launch {
                getEIDTypesWork(
                    activationCode,
                    sourceFlow,
                    isFromPortIn
                )
            }
        }
    }

    fun callGetPassportCountryTypes(parentSlug: String, activationCode: String, sourceFlow: String, isFromPortIn: Boolean = false) = viewModelScope.launch {
        safeCallGetPassportCountryTypes(parentSlug, activationCode, sourceFlow, isFromPortIn)
    }

    private suspend fun safeCallGetPassportCountryTypes(
        parentSlug: String,
        activationCode: String,
        sourceFlow: String,
        isFromPortIn: Boolean
    ) {
        isHasInternetConnection {
            viewModelScope.launch {
                getPassportCountryTypesWork(
                    parentSlug,
                    activationCode,
                    sourceFlow,
                    isFromPortIn
                )
            }
        }
    }

    /**
     * Unpacks RegistrationParamData field by field. A null registrationParamData sends nulls for
     * every field. isFromPortIn is compared with true, so both null and false become false.
     */
    fun callGetKYCRetrieveData(videoId: String, registrationParamData: RegistrationParamData?, sourceFlow: String?, requestType: String?){
        return safeCallGetKYCRetrieveData(
            videoId,
            registrationParamData?.sim,
            registrationParamData?.msisdnObject,
            registrationParamData?.activationCode,
            registrationParamData?.activationToken,
            registrationParamData?.isESim,
            sourceFlow,
            registrationParamData?.isFromPortIn == true,
            requestType
        )
    }

    /**
     * Public and not suspending, unlike most safeCall methods, so it can be called directly from
     * the video-ID helper below. isFromPortIn defaults to null here, whereas callGetKYCAuthorize
     * defaults it to false.
     */
    fun safeCallGetKYCRetrieveData(
        videoId: String,
        sim: String?,
        msisdn: String?,
        activationCode: String?,
        activationToken: String?,
        isESim: Boolean?,
        sourceFlow: String?,
        isFromPortIn: Boolean? = null,
        requestType: String?
    ) {
        isHasInternetConnection{
            viewModelScope.launch {
                getKYCRetrieveDataWork(
                    videoId,
                    sim,
                    msisdn,
                    activationCode,
                    activationToken,
                    isESim,
                    sourceFlow,
                    isFromPortIn,
                    requestType
                )
            }
        }
    }

    /**
     * Passes the whole RegistrationParamData and the three multipart document parts to the work
     * function unchanged; any of them may be null.
     */
    fun callPostEIDDataRecorded(
        registrationParamData: RegistrationParamData?,
        frontDoc: MultipartBody.Part?,
        backDoc: MultipartBody.Part?,
        profileDoc: MultipartBody.Part?,
        sourceFlow: String?
    ){
        isHasInternetConnection {
            viewModelScope.launch { postEIDDataRecordedWork(
                registrationParamData,
                frontDoc,
                backDoc,
                profileDoc,
                sourceFlow
            ) }
        }
    }

    /**
     * The video-ID flow (B, physical SIM): the KYC authorization and the data recorded for a video id.
     */
    fun callGetEIDAuthorization(
        idType: Int?, requestType: String, sim: String?, msisdn: String?,
        activationCode: String?, activationToken: String?, sourceFlow: String?
    ) = callGetKYCAuthorize(idType, requestType, sim, msisdn, activationCode, activationToken, false, sourceFlow)

    /**
     * Fixes isESim and isFromPortIn to false and sends an empty request type, so this path always
     * takes the physical-SIM branch of the retrieve call.
     */
    fun callGetEIDDataRecorded(
        videoId: String, sim: String?, msisdn: String?,
        activationCode: String?, activationToken: String?, sourceFlow: String?
    ) = safeCallGetKYCRetrieveData(videoId, sim, msisdn, activationCode, activationToken, false, sourceFlow, false, "")

    /**
     * Returns Unit. The result is only seen through the LiveData fields that getKYCAuthorizeWork
     * posts to.
     */
    fun callGetKYCAuthorize(
        idType: Int?,
        requestType: String,
        sim: String?,
        msisdn: String?,
        activationCode: String?,
        activationToken: String?,
        isESim: Boolean?,
        sourceFlow: String?,
        isFromPortIn: Boolean? = false
    ){
        isHasInternetConnection{
            viewModelScope.launch {
                getKYCAuthorizeWork(
                    idType,
                    requestType,
                    sim,
                    msisdn,
                    activationCode,
                    activationToken,
                    isESim,
                    sourceFlow,
                    isFromPortIn
                )
            }
        }
    }

    fun callPostConversion(param: ParamRegistrationRequest){
        isHasInternetConnection{ viewModelScope.launch { postConversionWork(param) } }
    }

    fun callPostRegistration(
        registrationRequest: RegistrationRequest?,
        activationCode: String?,
        registrationParamData: RegistrationParamData?
    ){
        isHasInternetConnection{viewModelScope.launch {
            postRegistrationWork(registrationRequest, activationCode, registrationParamData)
        }}
    }

    /**
     * biicCall and biicSMS default to false and proofImage to null. Every argument is forwarded
     * positionally, so the defaults on safeCallPostReRegistration are not reached from here.
     */
    fun callPostReRegistration(
        registrationRequest: RegistrationRequest?,
        sim: String?,
        msisdn: String?,
        previousRegisteredFrom: String?,
        currentRegisteredFrom: String?,
        activationToken: String?,
        passExpiryDate: String?,
        biicCall: Boolean = false,
        biicSMS: Boolean = false,
        isESim: Boolean?,
        proofImage: MultipartBody.Part? = null
    ) = viewModelScope.launch {
        safeCallPostReRegistration(
            registrationRequest,
            sim,
            msisdn,
            previousRegisteredFrom,
            currentRegisteredFrom,
            activationToken,
            passExpiryDate,
            biicCall,
            biicSMS,
            isESim,
            proofImage
        )
    }

    /**
     * The parameter order must stay the same as postReRegistrationWork's, because all eleven
     * values are passed by position.
     */
    private suspend fun safeCallPostReRegistration(
        registrationRequest: RegistrationRequest?,
        sim: String?,
        msisdn: String?,
        previousRegisteredFrom: String?,
        currentRegisteredFrom: String?,
        activationToken: String?,
        passExpiryDate: String?,
        biicCall: Boolean = false,
        biicSMS: Boolean = false,
        isESim: Boolean?,
        proofImage: MultipartBody.Part? = null
    ) {
        isHasInternetConnection{
            viewModelScope.launch {
                postReRegistrationWork(
                    registrationRequest,
                    sim,
                    msisdn,
                    previousRegisteredFrom,
                    currentRegisteredFrom,
                    activationToken,
                    passExpiryDate,
                    biicCall,
                    biicSMS,
                    isESim,
                    proofImage
                )
            }
        }

    }

    /**
     * Turns a registration form response into a Resource on registrationContactID. On success the
     * loader is left as it is, and body()?.data may be null inside a success Resource.
     */
    internal fun handleResponseRegistration(httpResponse: Response<RegistrationFormResponse>) {
        if (httpResponse.isSuccessful) {
            registrationContactID.postValue(Resource.success(httpResponse.body()?.data))
        } else {
            // The error body can be read only once, so the message comes from this parse too.
            val errorResponses = httpResponse.errorBody()?.parseErrorResponse()
            // The loader is switched off only on the error branch, before the error is posted.
            registrationLoader.postValue(false)
            // The message is built with a string template, which renders any null result as the
            // text "null".
            registrationContactID.postValue(
                Resource.error(
                    "${errorResponses.handleError()}",
                    meta = errorResponses?.meta
                )
            )
        }
    }

    /**
     * Forwards to postCheckDataWork in a different order than its own parameters. idSlug comes
     * first, activationCode sits between email and confirmation_email, and addressProof comes
     * last. Any change to either signature must keep this positional mapping in step.
     */
    fun callPostCheckData(
        card_id: String, video_id: String, name: String, date_of_birth: String, street: String,
        floor_number: String, unit_number: String, zip_code: String, retailer_id: String, email: String, confirmation_email: String,
        nationality: String, idSlug: String?, sim: String?,
        msisdn: String?, activationCode: String?, previousRegisteredFrom: String?,
        currentRegisteredFrom: String?, activationToken: String?, passExpiryDate: String?,
        isManuallyInputAddress: Boolean?, isESim: Boolean?, addressProof: MultipartBody.Part?,
        donorNumber: String? = null, donorTelco: String? = null, donorType: String? = null,
        isFromPortIn: Boolean? = null,
        sourceFlow: String? = null
    ) {


        isHasInternetConnection {
            viewModelScope.launch {
                postCheckDataWork(
                    idSlug,
                    card_id,
                    video_id,
                    name,
                    date_of_birth,
                    street,
                    floor_number,
                    unit_number,
                    zip_code,
                    retailer_id,
                    email,
                    activationCode,
                    confirmation_email,
                    nationality,
                    sim,
                    msisdn,
                    previousRegisteredFrom,
                    currentRegisteredFrom,
                    activationToken,
                    passExpiryDate,
                    isManuallyInputAddress,
                    isESim,
                    donorNumber,
                    donorTelco,
                    donorType,
                    isFromPortIn,
                    sourceFlow,
                    addressProof
                )
            }
        }
    }

    /**
     * No connectivity wrapper is used; the request runs directly in viewModelScope. A successful
     * response posts nothing; only a failure reaches observers, through errorCheckData.
     */
    fun callPostCheckExistingCustomer(
        card_id: String,
        sim: String?,
        msisdn: String?,
        activationCode: String?,
        previousRegisteredFrom: String?,
        currentRegisteredFrom: String?,
        activationToken: String?,
        passExpiryDate: String?,
        isESim: Boolean?
    ){
        viewModelScope.launch {
            registrationLoader.postValue(true)
            // ExistingCustomerRequest is built positionally from the same nine arguments in their
            // declared order.
            val request = ExistingCustomerRequest(card_id,sim,msisdn,
                activationCode,previousRegisteredFrom,currentRegisteredFrom,
                activationToken,passExpiryDate,isESim)
            // An IOException only resets the loader and ends the coroutine silently. Other
            // exceptions are not caught here.
            val response = try {
                repository.postCheckExistingCustomer(request)
            } catch (e: IOException) {
                registrationLoader.postValue(false)
                return@launch
            }
            registrationLoader.postValue(false)
            // meta can be null when there is no error body or it does not parse; the pair is still
            // posted with true as its first value.
            if(!response.isSuccessful){
                val meta = response.errorBody()?.parseErrorResponse()?.meta
                errorCheckData.postValue(Pair(true, meta))
            }
        }
    }

    fun callPostRetrieveAccountNumber(
        card_id: String,
        date_of_birth: String,
        zip_code: String,
        sim: String?,
        msisdn: String?,
        activationCode: String?,
        previousRegisteredFrom: String?,
        currentRegisteredFrom: String?,
        activationToken: String?,
        passExpiryDate: String?,
        isESim: Boolean?
    ) = viewModelScope.launch {
        safeCallPostRetrieveAccountNumber(
            card_id,
            date_of_birth,
            zip_code,
            sim,
            msisdn,
            activationCode,
            previousRegisteredFrom,
            currentRegisteredFrom,
            activationToken,
            passExpiryDate,
            isESim
        )
    }

    private suspend fun safeCallPostRetrieveAccountNumber(
        card_id: String,
        date_of_birth: String,
        zip_code: String,
        sim: String?,
        msisdn: String?,
        activationCode: String?,
        previousRegisteredFrom: String?,
        currentRegisteredFrom: String?,
        activationToken: String?,
        passExpiryDate: String?,
        isESim: Boolean?
    ) {
        isHasInternetConnection {
            viewModelScope.launch {
                postRetrieveAccountNumberWork(
                    card_id,
                    date_of_birth,
                    zip_code,
                    sim,
                    msisdn,
                    activationCode,
                    previousRegisteredFrom,
                    currentRegisteredFrom,
                    activationToken,
                    passExpiryDate,
                    isESim
                )
            }
        }
    }

    /**
     * limit is a String, and "4" is sent unless the caller passes another value.
     */
    fun callGetAvailableMSISDN(msisdn: String, sim: String, limit: String = "4") = viewModelScope.launch{
        safeCallGetAvailableMSISDN(msisdn, sim, limit)
    }

    private suspend fun safeCallGetAvailableMSISDN(msisdn:String,sim:String,limit:String) {
        isHasInternetConnection {
            viewModelScope.launch {
                getAvailableMSISDNWork(
                    msisdn,
                    sim,
                    limit
                )
            }
        }
    }

    /**
     * Calls postCheckSIMWork directly with no connectivity wrapper. The argument order is sim,
     * isESim, msisdn, deviceId, which differs from this method's own parameter order.
     */
    fun callPostCheckSIM(sim: String, msisdn: AvailableMsisdnObject?, deviceId: String?, isESim: Boolean) =
        viewModelScope.launch {
                postCheckSIMWork(sim, isESim, msisdn, deviceId)
        }
    /**
     * A separate path that does use the connectivity wrapper and calls safeCallPostCheckSIMWork, a
     * different work function from the one callPostCheckSIM uses.
     */
    internal suspend fun safeCallPostCheckSIM(sim: String, msisdn: AvailableMsisdnObject?, deviceId: String?, isESim: Boolean) {
        isHasInternetConnection {
            viewModelScope.launch {
                safeCallPostCheckSIMWork(sim, msisdn, deviceId,
                    isESim
                )
            }
        }
    }

    /**
     * Like callPostCheckSIM, this calls postValidateCodeWork directly with no connectivity
     * wrapper; safeCallPostValidateCode is the wrapped alternative.
     */
    fun postValidateCode(activationCode: String, sim: String?, msisdn: String?, isESim: Boolean?) =
        viewModelScope.launch {
            postValidateCodeWork(activationCode, sim, msisdn, isESim)
        }

    internal suspend fun safeCallPostValidateCode(activationCode: String, sim: String?, msisdn: String?, isESim: Boolean?) {
        isHasInternetConnection {
            viewModelScope.launch {
                safeCallPostValidateCodeWork(activationCode, sim, msisdn, isESim)
            }
        }
    }

    /**
     * Takes the whole RegistrationParamData, possibly null, and launches without an outer
     * coroutine, so it can be called from non-suspending code.
     */
    fun postCodeValidation(requestData: RegistrationParamData?){
        isHasInternetConnection {
            viewModelScope.launch {
                postCodeValidationWork(
                    requestData
                )
            }
        }
    }

    fun getAddressList(postalCode: String) = viewModelScope.launch {
        safeCallGetAddressList(postalCode)
    }

    private suspend fun safeCallGetAddressList(postalCode: String) {
        isHasInternetConnection {
            viewModelScope.launch {
                getAddressListWork(
                    postalCode
                )
            }
        }
    }

    fun getNationalities() = viewModelScope.launch {
        safeCallGetNationalities()
    }

    private suspend fun safeCallGetNationalities() {
        isHasInternetConnection {
            viewModelScope.launch {
                getNationalitiesWork(
                )
            }
        }
    }

    /**
     * All seventeen values are forwarded by position to postActivateSIMWork. biicCall, biicSMS,
     * isAddressEditable and isFromPortIn default to false, and portInRequest defaults to null.
     */
    fun callPostActivateSIM(
        sim: String?, contact: String?, msisdn: String?, activationCode: String?,
        videoID: String?, slug: String?, previousRegisteredFrom: String?, currentRegisteredFrom: String?,
        registrationRequest: RegistrationRequest?, activationToken: String?,
        passExpiryDate: String?, biicCall: Boolean = false, biicSMS: Boolean = false, isAddressEditable: Boolean = false,
        isESim: Boolean?, portInRequest: PortInRequest? = null, isFromPortIn: Boolean = false
    ){
        isHasInternetConnection {
            viewModelScope.launch {
                postActivateSIMWork(
                    sim,
                    contact,
                    msisdn,
                    activationCode,
                    videoID,
                    slug,
                    previousRegisteredFrom,
                    currentRegisteredFrom,
                    registrationRequest,
                    activationToken,
                    passExpiryDate,
                    biicCall,
                    biicSMS,
                    isAddressEditable,
                    isESim,
                    portInRequest,
                    isFromPortIn
                )
            }
        }
    }

    /**
     * Keeps entries whose country equals "SGP" exactly. Null entries drop out, because
     * null?.country is null. A null list returns null.
     */
    internal fun getRegistrationTypeSingapore(list: List<RegistrationTypeObject?>?): List<RegistrationTypeObject?>? {
        return list?.filter { i -> return@filter i?.country == "SGP" }
    }

    /**
     * Builds labels from countryName for passports and from name otherwise. A null entry or null
     * field gives the text "null". A null list throws at !!. Example: [{name="A"}, null] with
     * isPassport false gives ["A", "null"].
     */
    fun getListStringFromTypes(list: List<RegistrationTypeObject?>?, isPassport: Boolean): Array<String> {
        return list?.map { i ->
            return@map if(isPassport) "${i?.countryName}" else "${i?.name}"
        }!!.toTypedArray()
    }

    /**
     * Same mapping as above over CountryObject.name: a null list throws, and a null entry becomes
     * "null".
     */
    fun getListStringFromNationalities(list: List<CountryObject?>?): Array<String> {
        return list?.map { i ->
            return@map "${i?.name}"
        }!!.toTypedArray()
    }

    /**
     * Checks fields in a fixed order and stops at the first failure. It posts exactly one
     * ErrorValidation code to errorValidationForm and returns false; it returns true only when
     * every check passes.
     */
    fun validateRegistrationForm(
        etCardNumber: TextInputEditText,
        etFullName: TextInputEditText,
        etBirthDate: TextInputEditText,
        etAddress: TextInputEditText,
        etPostalCode: String,
        etEmailAddress: TextInputEditText,
        etConfirmationEmail: TextInputEditText,
        nationality: String,
        isAddressMandatory: Boolean,
        isEsim: Boolean
    ): Boolean {

        // Text is read through a string template, so a null Editable becomes "null", which is not
        // empty and passes the required checks.
        if("${etCardNumber.text}".isEmpty()){
            errorValidationForm.postValue(ErrorValidation.REGIS_FORM_CARD_REQUIRED.value)
            return false
        }
        if("${etFullName.text}".isEmpty()){
            errorValidationForm.postValue(ErrorValidation.REGIS_FORM_NAME_REQUIRED.value)
            return false
        }
        if("${etBirthDate.text}".isEmpty()){
            errorValidationForm.postValue(ErrorValidation.REGIS_FORM_BIRTHDATE_REQUIRED.value)
            return false
        }
        // Nationality, address and postal code are only checked when the address is mandatory. A
        // nationality value of "-1" fails with the nationality code. etPostalCode is a plain
        // String, not a field.
        if(isAddressMandatory){
            if(nationality == "-1"){
                errorValidationForm.postValue(ErrorValidation.REGIS_FORM_NATIONALITY_REQUIRED.value)
                return false
            }
            if("${etAddress.text}".isEmpty()){
                errorValidationForm.postValue(ErrorValidation.REGIS_FORM_ADDRESS_REQUIRED.value)
                return false
            }
            if(etPostalCode.isEmpty()){
                errorValidationForm.postValue(ErrorValidation.REGIS_FORM_POSTAL_CODE_REQUIRED.value)
                return false
            }
        }
        // For eSIM an email is required. Otherwise an empty email skips every email check below.
        if(isEsim){
            if("${etEmailAddress.text}".isEmpty()){
                errorValidationForm.postValue(ErrorValidation.REGIS_FORM_EMAIL_REQUIRED.value)
                return false
            }
        }
        // When an email is present, a confirmation is required and both must pass isValidEmail, in
        // that order.
        if("${etEmailAddress.text}".isNotEmpty()){
            if(!("${etEmailAddress.text}").isValidEmail()){
                errorValidationForm.postValue(ErrorValidation.REGIS_FORM_EMAIL_INVALID.value)
                return false
            }
            if("${etConfirmationEmail.text}".isEmpty()){
                errorValidationForm.postValue(ErrorValidation.REGIS_FORM_EMAIL_CONFIRM_REQUIRED.value)
                return false
            }
            if(!("${etConfirmationEmail.text}").isValidEmail()){
                errorValidationForm.postValue(ErrorValidation.REGIS_FORM_EMAIL_CONFIRM_INVALID.value)
                return false
            }
        }
        if("${etEmailAddress.text}".isNotEmpty() && "${etConfirmationEmail.text}".isNotEmpty()){
            if("${etConfirmationEmail.text}" != "${etEmailAddress.text}"){
                errorValidationForm.postValue(ErrorValidation.REGIS_FORM_EMAIL_MISMATCH.value)
                return false
            }
        }
        return true
    }

    /**
     * Posts failures to registrationContactID, the same field handleResponseRegistration uses, so
     * observers get empty-field errors and server errors on one channel.
     */
    fun validateRegistrationRetrieve(
        etCardNumber: TextInputEditText,
        etBirthDate: TextInputEditText,
        etPostalCode: TextInputEditText
    ): Boolean {
        // One MetaResponse is made per call; only its message is set, to the same string sent as
        // msg.
        val errorResponse = MetaResponse()

        if("${etCardNumber.text}".isEmpty()){
            errorResponse.message = getString(R.string.errorIDCardEmpty)
            registrationContactID.postValue( Resource.error(msg = getString(
                R.string.errorIDCardEmpty), meta = errorResponse))
            return false
        }
        if("${etBirthDate.text}".isEmpty()){
            errorResponse.message = getString(R.string.errorDateBirthEmpty)
            registrationContactID.postValue( Resource.error(msg = getString(
                R.string.errorDateBirthEmpty), meta = errorResponse))
            return false
        }
        if("${etPostalCode.text}".isEmpty()){
            errorResponse.message = getString(R.string.errorPostalCodeEmpty)
            registrationContactID.postValue( Resource.error(msg = getString(
                R.string.errorPostalCodeEmpty), meta = errorResponse))
            return false
        }

        return true
    }

    /**
     * Fills the field, then changes its state only when isEditable is false. In that case a
     * non-empty value makes the field read-only, and an empty or null value leaves it editable and
     * calls setBackgroundNull(true). When isEditable is null or true, the field's earlier
     * read-only state is kept.
     */
    fun mapFormDataEID(et: TextInputEditText, str: String?, isEditable: Boolean?){
        val isError = str.isNullOrEmpty()
        et.setText(str)
        if(isEditable == false){
            et.run {
                setReadOnly(!isError)
                setBackgroundNull(isError)
            }
        }
    }

    /**
     * The field is made read-only only when isEditable is false, and setBackgroundNull gets true
     * only when it is true. A null isEditable gives setReadOnly(false) and
     * setBackgroundNull(false).
     */
    fun disableForm(et: TextInputEditText, str: String?, isEditable: Boolean?){
        et.setText(str)
        et.run {
            setReadOnly(isEditable == false)
            setBackgroundNull(isEditable == true)
        }
    }

    fun setIsFromRegistration(value: Boolean) {
        isFromRegistration = value
    }

    fun isFromRegistration() = isFromRegistration

    /**
     * Returns the index of the first country whose id equals nationality, or -1 if the list is not
     * loaded or nothing matches. A null nationality matches the first null entry or the first
     * entry with a null id.
     */
    fun getPositionNationalityByID(nationality: String?): Int {
        return nationalitiesList.value?.data?.first?.withIndex()
            ?.firstOrNull { it.value?.id == nationality }?.index ?: -1
    }

    /**
     * Wraps the lookup in a string template, so a missing list or an unmatched id returns the text
     * "null", not an empty string.
     */
    fun getCountryByID(nationality: String?): String {
        return "${
            nationalitiesList.value?.data?.first?.withIndex()
                ?.firstOrNull { it.value?.id == nationality }?.value?.name
        }"
    }

    /**
     * An empty list returns an empty list and a null entry becomes "null". A null list reaches the
     * cast as null and throws, since null cannot be cast to a non-null List.
     */
    fun getListStringFromAddressObject(data: List<AddressObject?>?): List<String> {
        if(data != null && data.isEmpty()){
            return listOf()
        }
        return data?.map {
            "${it?.address}"
        } as List<String>
    }

    /**
     * Same rules as getListStringFromAddressObject, applied to FloorObject.floor.
     */
    fun getListStringFromFloorObject(data: List<FloorObject?>?): List<String> {
        if(data != null && data.isEmpty()){
            return listOf()
        }
        return data?.map {
            "${it?.floor}"
        } as List<String>
    }

    // Falls back to the first position when the value is not in the list
    fun getSelectedIndexFromList(data: String, list: List<String>): Int {
        // Example: "B" in ["A","B"] gives 1, and "C" gives indexOf -1, which is raised to 0.
        return list.indexOf(data).coerceAtLeast(0)
    }

    /**
     * Runs through the same nested launch and connectivity wrapper as the other loaders; the
     * returned Job does not cover the request.
     */
    fun getKYCMethod() = viewModelScope.launch {
        safeCallGetKYCMethod()
    }

    private suspend fun safeCallGetKYCMethod() {
        isHasInternetConnection {
            viewModelScope.launch {
                getKYCMethodWork(
                )
            }
        }
    }
}

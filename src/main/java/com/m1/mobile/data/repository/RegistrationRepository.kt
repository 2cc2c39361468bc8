/*
 * Wraps ApiHelper for a set of suspend calls, each passing its arguments through unchanged and in
 * the same order (except where noted) and returning whatever the matching ApiHelper method
 * returns. The class holds no state beyond the injected ApiHelper. Any required order of calls is
 * left to callers, and each call must run inside a coroutine.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper
import com.m1.mobile.data.model.registration.ActivationRequest
import com.m1.mobile.data.model.request.ExistingCustomerRequest
import com.m1.mobile.data.model.request.ParamReRegistrationRequest
import com.m1.mobile.data.model.request.ParamRegistrationRequest
import com.m1.mobile.data.model.request.RetrieveAccountNumberRequest
import com.m1.mobile.data.model.request.ValidateCodeRequest
import okhttp3.MultipartBody

class RegistrationRepository(private val apiHelper: ApiHelper) {
    suspend fun getEIDTypes(activationCode: String?, sourceFlow: String?, isFromPortIn: Boolean) =
        apiHelper.getEIDTypes(activationCode, sourceFlow, isFromPortIn)
    suspend fun callGetPassportCountryTypes(parentSlug: String?, activationCode: String?, sourceFlow: String?, isFromPortIn: Boolean) =
        apiHelper.callGetPassportCountryTypes(parentSlug, activationCode, sourceFlow, isFromPortIn)
    /**
     * idType is the only non-null argument here; null in isESim or isFromPortIn reaches ApiHelper
     * as null rather than being turned into false.
     */
    suspend fun getKYCAuthorize(
        idType: Int,
        requestType: String?,
        sim: String?,
        msisdn: String?,
        activationCode: String?,
        activationToken: String?,
        isESim: Boolean?,
        sourceFlow: String?,
        isFromPortIn: Boolean?
    ) = apiHelper.getKYCAuthorize(idType, requestType, sim, msisdn, activationCode, activationToken, isESim, sourceFlow, isFromPortIn)
    /**
     * Takes the same request type as postRegistration and postCheckData but goes to a separate
     * ApiHelper method.
     */
    suspend fun postConversion(param: ParamRegistrationRequest) =
        apiHelper.postConversion(param)
    /**
     * isFromPortIn has a default but comes before requestType, which has none, so a caller that
     * skips isFromPortIn must pass requestType by name.
     */
    suspend fun getKYCRetrieveData(
        videoId: String?,
        slug: String?,
        sim: String?,
        msisdn: String?,
        activationCode: String?,
        activationToken: String?,
        isESim: Boolean?,
        sourceFlow: String?,
        isFromPortIn: Boolean? = null,
        requestType: String?
    ) = apiHelper.getKYCRetrieveData(videoId, slug, sim, msisdn, activationCode, activationToken, isESim, sourceFlow, isFromPortIn, requestType)
    /**
     * The three document parts may each be null and are forwarded as they are. The last four
     * arguments default to null, so callers can stop after sourceFlow.
     */
    suspend fun postEIDDataRecorded(
        videoId: String?,
        slug: String?,
        frontDoc: MultipartBody.Part?,
        backDoc: MultipartBody.Part?,
        profileDoc: MultipartBody.Part?,
        sim: String?,
        msisdn: String?,
        activationCode: String?,
        activationToken: String?,
        sourceFlow: String?,
        donorNumber: String? = null,
        donorTelco: String? = null,
        donorType: String? = null,
        isFromPortIn: Boolean? = null
    ) = apiHelper.postEIDDataRecorded(videoId, slug, frontDoc, backDoc, profileDoc, sim, msisdn, activationCode, activationToken, sourceFlow, donorNumber, donorTelco, donorType, isFromPortIn)
    suspend fun postRegistration(param: ParamRegistrationRequest) =
        apiHelper.postRegistration(param)

    /**
     * With one argument, proofImage defaults to null and a null part is forwarded.
     */
    suspend fun postReRegistration(param: ParamReRegistrationRequest, proofImage: MultipartBody.Part? = null) =
        apiHelper.postReRegistration(param, proofImage)

    /**
     * addressProof has no default, so every caller must supply it, even when passing null.
     */
    suspend fun postCheckData(param: ParamRegistrationRequest, addressProof: MultipartBody.Part?) =
        apiHelper.postCheckData(param, addressProof)

    suspend fun postCheckExistingCustomer(param: ExistingCustomerRequest) =
        apiHelper.postCheckExistingCustomer(param)

    suspend fun postRetrieveAccountNumber(param: RetrieveAccountNumberRequest) =
        apiHelper.postRetrieveAccountNumber(param)

    /**
     * limit is a String, not a number, and is forwarded without parsing or checks.
     */
    suspend fun getAvailableMSISDN(msisdn: String?, sim: String?, limit: String?) =
        apiHelper.getAvailableMSISDN(msisdn, sim, limit)

    suspend fun postActivateSIM(activationRequest: ActivationRequest) =
        apiHelper.postActivateSIM(activationRequest)
    /**
     * Unlike the nullable flags elsewhere in this class, isESim is a non-null Boolean, so a caller
     * holding Boolean? must resolve it first.
     */
    suspend fun postCheckSim(
        sim: String?,
        msisdn: String?,
        deviceId: String?,
        isESim: Boolean
    ) = apiHelper.postCheckSim(sim, msisdn, deviceId, isESim)

    suspend fun postValidateCode(request: ValidateCodeRequest) =
        apiHelper.postValidateCode(request)

    suspend fun getNationalities() =
        apiHelper.getNationalities()

    suspend fun getAddressList(postalCode: String?) =
        apiHelper.getAddressList(postalCode)

    suspend fun getKYCMethod() =
            apiHelper.getKYCMethod()
}

/*
 * Adapts the app's ApiHelper contract onto an ApiService by forwarding each call. Callers work in
 * plain strings, flags and request models, while the service receives the exact endpoint shapes.
 * Most methods pass their arguments straight through. Some first pack loose parameters into a
 * request object such as LoginRequest, PortInRequest or Enable5GRequest, and two add a fixed
 * trailing value the caller never supplies. The two upload paths send either a model body or a
 * field-by-field multipart form, depending on whether a file part is present, and nothing is
 * cached or kept between calls.
 */
package com.m1.mobile.data.api

import com.m1.mobile.data.model.address.AddressResponse
import com.m1.mobile.data.model.base.MetaResponse
import com.m1.mobile.data.model.base.SimpleResponse
import com.m1.mobile.data.model.biic.BIICRequest
import com.m1.mobile.data.model.biic.BIICResponse
import com.m1.mobile.data.model.checker5g.Compatible5GResponse
import com.m1.mobile.data.model.country.CountryResponse
import com.m1.mobile.data.model.esim.ESimConfirmationRequest
import com.m1.mobile.data.model.esim.ESimOTPRequest
import com.m1.mobile.data.model.esim.ESimResponse
import com.m1.mobile.data.model.esim.ESimVerifyOTPRequest
import com.m1.mobile.data.model.general.GeneralResponse
import com.m1.mobile.data.model.general.PageImageResponse
import com.m1.mobile.data.model.general.PageResponse
import com.m1.mobile.data.model.home.HomeResponse
import com.m1.mobile.data.model.home.StripeIDRequest
import com.m1.mobile.data.model.invoice.InvoiceHistoryResponse
import com.m1.mobile.data.model.kyc.KYCConfigResponse
import com.m1.mobile.data.model.locate.BoothActivationCodeResponse
import com.m1.mobile.data.model.locate.BoothLocationResponse
import com.m1.mobile.data.model.login.LoginResponse
import com.m1.mobile.data.model.login.RefreshTokenResponse
import com.m1.mobile.data.model.login.VideoIDTokenResponse
import com.m1.mobile.data.model.notifications.NotificationDetailResponse
import com.m1.mobile.data.model.notifications.NotificationResponse
import com.m1.mobile.data.model.package_.BundleChangePlanResponse
import com.m1.mobile.data.model.package_.CategoryPackageResponse
import com.m1.mobile.data.model.package_.Enable5GResponse
import com.m1.mobile.data.model.package_.PackageResponse
import com.m1.mobile.data.model.package_.ReactivateBundleResponse
import com.m1.mobile.data.model.pdpa.PDPARequest
import com.m1.mobile.data.model.pdpa.PDPAResponse
import com.m1.mobile.data.model.pdpa.PDPAWordingResponse
import com.m1.mobile.data.model.portal.PortalResponse
import com.m1.mobile.data.model.portin.DonorResponse
import com.m1.mobile.data.model.portin.PortInGenerateOTPResponse
import com.m1.mobile.data.model.portin.PortInResponse
import com.m1.mobile.data.model.portin.PortInVerifyOTPResponse
import com.m1.mobile.data.model.promotions.PromotionDetailResponse
import com.m1.mobile.data.model.promotions.PromotionResponse
import com.m1.mobile.data.model.registration.ActivationRequest
import com.m1.mobile.data.model.registration.AvailableMsisdnResponse
import com.m1.mobile.data.model.registration.CheckSIMValidationResponse
import com.m1.mobile.data.model.registration.CodeValidationResponse
import com.m1.mobile.data.model.registration.RegistrationActivationResponse
import com.m1.mobile.data.model.registration.RegistrationAuthorizationResponse
import com.m1.mobile.data.model.registration.RegistrationCheckDataResponse
import com.m1.mobile.data.model.registration.RegistrationDataRecordedResponse
import com.m1.mobile.data.model.registration.RegistrationFormResponse
import com.m1.mobile.data.model.registration.RegistrationRetrieveResponse
import com.m1.mobile.data.model.registration.RegistrationTypeResponse
import com.m1.mobile.data.model.request.COPDataRequest
import com.m1.mobile.data.model.request.CancelPlanRequest
import com.m1.mobile.data.model.request.ChangePlanRequest
import com.m1.mobile.data.model.request.CheckSimRequest
import com.m1.mobile.data.model.request.DownloadInvoicePDFRequest
import com.m1.mobile.data.model.request.Enable5GRequest
import com.m1.mobile.data.model.request.ExistingCustomerRequest
import com.m1.mobile.data.model.request.LoginRequest
import com.m1.mobile.data.model.request.ParamReRegistrationRequest
import com.m1.mobile.data.model.request.ParamRegistrationRequest
import com.m1.mobile.data.model.request.PaymentIntentRequest
import com.m1.mobile.data.model.request.PortInRequest
import com.m1.mobile.data.model.request.RefreshTokenRequest
import com.m1.mobile.data.model.request.RetrieveAccountNumberRequest
import com.m1.mobile.data.model.request.SingpassPersonDataRequest
import com.m1.mobile.data.model.request.ValidateCodeRequest
import com.m1.mobile.data.model.request.VerifyOTPActivationCode
import com.m1.mobile.data.model.request.VerifyOTPPortInRequest
import com.m1.mobile.data.model.request.VerifyOTPRequest
import com.m1.mobile.data.model.singpass.SingpassResponse
import com.m1.mobile.data.model.stripe.PaymentHistoryResponse
import com.m1.mobile.data.model.stripe.PaymentIntentsStripeResponse
import com.m1.mobile.data.model.tnc.TnCRequest
import com.m1.mobile.data.model.tnc.TnCResponse
import com.m1.mobile.data.model.token.TokenResponse
import com.m1.mobile.data.model.wording.WordingResponse
import com.m1.mobile.utils.ext.decrypt

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * The only field is the injected service. Every override returns whatever the service returns, so
 * status codes, error bodies and any thrown failure reach the caller unchanged.
 */
class ApiHelperImpl(private val apiService: ApiService) : ApiHelper {

    /**
     * Packs the three values into a LoginRequest in the order msisdn, source, sourceFlow. A null
     * sourceFlow is forwarded as null, and how it is serialised is left to the request model.
     */
    override suspend fun postLogin(
        msisdn: String,
        source: String,
        sourceFlow: String?,
    ): Response<LoginResponse> =
        apiService.postLogin(LoginRequest(msisdn, source, sourceFlow))

    /**
     * msisdn is nullable here, unlike in postLogin, so a refresh request can be built with no
     * number inside RefreshTokenRequest.
     */
    override suspend fun postRefreshToken(msisdn: String?): Response<RefreshTokenResponse> =
        apiService.postRefreshToken(RefreshTokenRequest(msisdn))

    /**
     * Uses the same msisdn, source and sourceFlow as postLogin, plus otp and fcmToken, placed into
     * VerifyOTPRequest by position. All five are Strings, so reordering that class's constructor
     * parameters would compile and silently swap values.
     */
    override suspend fun postVerifyOTP(
        msisdn: String,
        otp: String,
        fcmToken: String,
        source: String,
        sourceFlow: String?,
    ): Response<LoginResponse> =
        apiService.postVerifyOTP(VerifyOTPRequest(msisdn, otp, fcmToken, source, sourceFlow))

    /**
     * Unlike postVerifyOTP, the caller builds the VerifyOTPActivationCode model itself, and it is
     * forwarded untouched.
     */
    override suspend fun postVerifyOTPActivationCode(request: VerifyOTPActivationCode): Response<BoothActivationCodeResponse> =
        apiService.postVerifyOTPActivationCode(request)

    override suspend fun postVideoIDToken(): Response<VideoIDTokenResponse> =
        apiService.postVideoIDToken()

    /**
     * This and the next three notification methods pass their id String through unchanged. No
     * method here checks that the id is non-blank, so an empty id reaches the service as is.
     */
    override suspend fun getNotificationList(): Response<NotificationResponse> =
        apiService.getNotificationList()

    override suspend fun postReadNotification(id: String): Response<MetaResponse> =
        apiService.postReadNotification(id)

    override suspend fun deleteNotification(id: String): Response<MetaResponse> =
        apiService.deleteNotification(id)

    override suspend fun getNotificationDetail(id: String): Response<NotificationDetailResponse> =
        apiService.getNotificationDetail(id)

    override suspend fun getPromotionList(): Response<PromotionResponse> =
        apiService.getPromotionList()

    override suspend fun getPromotionDetail(id: String): Response<PromotionDetailResponse> =
        apiService.getPromotionDetail(id)

    /**
     * All four arguments are Strings, including page and the coordinates, so callers format
     * numbers themselves. They are forwarded in page, search, lon, lat order, with longitude
     * before latitude.
     */
    override suspend fun getBoothLocatorList(
        page: String,
        search: String,
        lon: String,
        lat: String,
    ): Response<BoothLocationResponse> =
        apiService.getBoothLocatorList(page, search, lon, lat)

    /**
     * sourceFlow is non-null here, while getHomeDetails and most registration calls accept a
     * nullable one.
     */
    override suspend fun getCategoryPackageList(sourceFlow: String): Response<CategoryPackageResponse> =
        apiService.getCategoryPackageList(sourceFlow)

    override suspend fun getBundleListChangePlans(bundleId: String): Response<BundleChangePlanResponse> =
        apiService.getBundleListChangePlans(bundleId)

    override suspend fun getPackageList(id: String): Response<PackageResponse> =
        apiService.getPackageList(id)

    override suspend fun getPageImages(): Response<PageImageResponse> =
        apiService.getPageImages()

    override suspend fun getGeneralSetting(): Response<GeneralResponse> =
        apiService.getGeneralSetting()

    override suspend fun getAboutUs(): Response<PageResponse> =
        apiService.getAboutUs()

    override suspend fun getCriticalInformationSummary(): Response<PageResponse> =
        apiService.getCriticalInformationSummary()

    /**
     * fromDetail and the nullable sourceFlow go to the service exactly as given.
     */
    override suspend fun getHomeDetails(
        fromDetail: Boolean,
        sourceFlow: String?,
    ): Response<HomeResponse> =
        apiService.getHomeDetails(fromDetail, sourceFlow)

    /**
     * Builds CancelPlanRequest with bundleId first and bundleAssignId second. Both are Strings, so
     * swapped arguments would compile and still be sent.
     */
    override suspend fun postCancelSubscription(
        bundleId: String,
        bundleAssignId: String,
    ): Response<MetaResponse> =
        apiService.postCancelSubscription(CancelPlanRequest(bundleId, bundleAssignId))

    /**
     * The PDPARequest goes to the service method named postSaveEmail, so the name on this side and
     * on the service side differ.
     */
    override suspend fun postSaveEmail(request: PDPARequest): Response<MetaResponse> =
        apiService.postSaveEmail(request)

    override suspend fun getWordingPDPA(): Response<PDPAWordingResponse> =
        apiService.getWordingPDPA()

    override suspend fun getPDPA(): Response<PDPAResponse> =
        apiService.getPDPA()

    /**
     * getEIDTypes and callGetPassportCountryTypes share activationCode, sourceFlow and
     * isFromPortIn. The passport variant adds parentSlug ahead of them, and a null slug is
     * forwarded as null.
     */
    override suspend fun getEIDTypes(
        activationCode: String?,
        sourceFlow: String?,
        isFromPortIn: Boolean,
    ): Response<RegistrationTypeResponse> =
        apiService.getEIDTypes(activationCode, sourceFlow, isFromPortIn)

    override suspend fun callGetPassportCountryTypes(
        parentSlug: String?,
        activationCode: String?,
        sourceFlow: String?,
        isFromPortIn: Boolean,
    ): Response<RegistrationTypeResponse> =
        apiService.callGetPassportCountryTypes(parentSlug, activationCode, sourceFlow, isFromPortIn)

    /**
     * Forwards the ten caller values in the same order and appends a literal 1 as an eleventh
     * argument. No caller can change or omit it, and getKYCAuthorize does the same.
     */
    override suspend fun getKYCRetrieveData(
        videoId: String?,
        slug: String?,
        sim: String?,
        msisdn: String?,
        activationCode: String?,
        activationToken: String?,
        isESim: Boolean?,
        sourceFlow: String?,
        isFromPortIn: Boolean?,
        requestType: String?,
    ): Response<RegistrationDataRecordedResponse> =
        apiService.getKYCRetrieveData(
            videoId,
            slug,
            sim,
            msisdn,
            activationCode,
            activationToken,
            isESim,
            sourceFlow,
            isFromPortIn,
            requestType,
            1,
        )

    /**
     * Passes three optional file parts and eleven scalar values unchanged. Any part may be null;
     * whether a missing front, back or profile document is accepted is decided by the service.
     */
    override suspend fun postEIDDataRecorded(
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
        donorNumber: String?,
        donorTelco: String?,
        donorType: String?,
        isFromPortIn: Boolean?,
    ): Response<RegistrationDataRecordedResponse> =
        apiService.postEIDDataRecorded(
            videoId,
            slug,
            frontDoc,
            backDoc,
            profileDoc,
            sim,
            msisdn,
            activationCode,
            activationToken,
            sourceFlow,
            donorNumber,
            donorTelco,
            donorType,
            isFromPortIn,
        )

    /**
     * idType is the only non-null input. The trailing literal 1 matches the one getKYCRetrieveData
     * adds.
     */
    override suspend fun getKYCAuthorize(
        idType: Int,
        requestType: String?,
        sim: String?,
        msisdn: String?,
        activationCode: String?,
        activationToken: String?,
        isESim: Boolean?,
        sourceFlow: String?,
        isFromPortIn: Boolean?,
    ): Response<RegistrationAuthorizationResponse> =
        apiService.getKYCAuthorize(
            idType,
            requestType,
            sim,
            msisdn,
            activationCode,
            activationToken,
            isESim,
            sourceFlow,
            isFromPortIn,
            1,
        )

    /**
     * Sends the whole ParamRegistrationRequest as one body. postCheckData's model-only branch and
     * postRegistration use the same model type.
     */
    override suspend fun postConversion(param: ParamRegistrationRequest): Response<SimpleResponse> =
        apiService.postConversion(param)

    /**
     * Chooses between two service overloads based on whether a proof file is present. Without a
     * file, the model travels whole. With a file, the part comes first, followed by 31 model
     * fields as separate Strings in a fixed order that must match the service's parameter list one
     * for one.
     */
    override suspend fun postCheckData(
        param: ParamRegistrationRequest,
        addressProof: MultipartBody.Part?,
    ): Response<RegistrationCheckDataResponse> {
        return if (addressProof == null) {
            // The no-file branch leaves encoding of the model, including any null fields, to the
            // service's converter.
            apiService.postCheckData(param)
        } else {
            // Each value is converted with toString before sending. A Boolean such as
            // is_manually_input_address becomes true or false text, and a null field becomes the
            // four-character text null instead of being left out. For example, a null email
            // arrives as "null".
            apiService.postCheckData(
                addressProof,
                param.card_id.toString(),
                param.video_id.toString(),
                param.name.toString(),
                param.date_of_birth.toString(),
                param.street.toString(),
                param.floor_number.toString(),
                param.unit_number.toString(),
                param.zip_code.toString(),
                param.retailer_id.toString(),
                param.email.toString(),
                param.id_slug.toString(),
                param.activation_code.toString(),
                param.confirmation_email.toString(),
                param.nationality.toString(),
                param.sim.toString(),
                param.msisdn.toString(),
                param.previous_registered_from.toString(),
                param.current_registered_from.toString(),
                param.activation_token.toString(),
                param.pass_expiry_date.toString(),
                param.is_manually_input_address.toString(),
                param.documentNumberEdit.toString(),
                param.fullNameEdit.toString(),
                param.birthDateEdit.toString(),
                param.addressEdit.toString(),
                param.sexEdit.toString(),
                param.zipCodeEdit.toString(),
                param.floorEdit.toString(),
                param.unitEdit.toString(),
                param.nationalityEdit.toString(),
                param.document_field_nameEdit.toString(),
            )
        }
    }

    /**
     * Returns the same RegistrationCheckDataResponse type as postCheckData, but always sends the
     * ExistingCustomerRequest whole, with no file variant.
     */
    override suspend fun postCheckExistingCustomer(param: ExistingCustomerRequest): Response<RegistrationCheckDataResponse> =
        apiService.postCheckExistingCustomer(param)

    override suspend fun postRegistration(param: ParamRegistrationRequest): Response<RegistrationFormResponse> =
        apiService.postRegistration(param)

    /**
     * Splits into two paths by proofImage, like postCheckData, but the multipart path differs. It
     * forwards 23 fields without toString, so their declared types must already match the
     * service's parameters. It also includes sn, biic_call and biic_sms and none of the Edit
     * fields.
     */
    override suspend fun postReRegistration(
        param: ParamReRegistrationRequest,
        proofImage: MultipartBody.Part?,
    ): Response<RegistrationFormResponse> {
        return if (proofImage == null) {
            apiService.postReRegistration(param)
        } else {
            // The argument order here is the only link to the service's parameter list. Inserting
            // or moving a field on either side without the other would shift every later value
            // into the wrong slot.
            apiService.postReRegistration(
                proofImage,
                param.card_id,
                param.video_id,
                param.name,
                param.date_of_birth,
                param.street,
                param.floor_number,
                param.unit_number,
                param.zip_code,
                param.retailer_id,
                param.email,
                param.id_slug,
                param.activation_code,
                param.confirmation_email,
                param.nationality,
                param.sim,
                param.msisdn,
                param.sn,
                param.previous_registered_from,
                param.current_registered_from,
                param.activation_token,
                param.pass_expiry_date,
                param.biic_call,
                param.biic_sms,
            )
        }
    }

    override suspend fun postRetrieveAccountNumber(param: RetrieveAccountNumberRequest): Response<RegistrationRetrieveResponse> =
        apiService.postRetrieveAccountNumber(param)

    override suspend fun getM1Wording(): Response<WordingResponse> =
        apiService.getM1Wording()

    /**
     * limit is a nullable String rather than a number. All three values go through unchanged,
     * nulls included.
     */
    override suspend fun getAvailableMSISDN(
        msisdn: String?,
        sim: String?,
        limit: String?,
    ): Response<AvailableMsisdnResponse> =
        apiService.getAvailableMSISDN(msisdn, sim, limit)

    override suspend fun postActivateSIM(activationRequest: ActivationRequest): Response<RegistrationActivationResponse> =
        apiService.postActivateSIM(activationRequest)

    /**
     * Builds CheckSimRequest by position. isESim is a non-null Boolean here, while
     * getKYCRetrieveData takes it as nullable.
     */
    override suspend fun postCheckSim(
        sim: String?,
        msisdn: String?,
        deviceId: String?,
        isESim: Boolean,
    ): Response<CheckSIMValidationResponse> =
        apiService.postCheckSim(CheckSimRequest(sim, msisdn, deviceId, isESim))

    override suspend fun postValidateCode(request: ValidateCodeRequest): Response<CodeValidationResponse> =
        apiService.postValidateCode(request)

    override suspend fun getInvoiceHistory(): Response<InvoiceHistoryResponse> =
        apiService.getInvoiceHistory()

    /**
     * Returns a Retrofit Call instead of a Response, so no request is made when this returns. The
     * caller must execute or enqueue the Call, then read and close the ResponseBody stream.
     */
    override suspend fun postDownloadPDFInvoice(
        filePath: String,
        invoiceNumber: String,
    ): Call<ResponseBody> =
        apiService.postDownloadPDFInvoice(DownloadInvoicePDFRequest(filePath, invoiceNumber))

    /**
     * Six Strings are packed by position into Enable5GRequest. validFrom and validUntil are passed
     * as text with no date parsing or ordering check here.
     */
    override suspend fun postEnable5G(
        bundleAssignId: String,
        serialNumber: String,
        bundleId: String,
        validFrom: String,
        validUntil: String,
        packageId: String,
    ): Response<Enable5GResponse> =
        apiService.postEnable5G(
            Enable5GRequest(
                bundleAssignId,
                serialNumber,
                bundleId,
                validFrom,
                validUntil,
                packageId,
            )
        )

    override suspend fun postRequestPaymentIntent(payment: PaymentIntentRequest): Response<PaymentIntentsStripeResponse> =
        apiService.postRequestPaymentIntent(payment)

    /**
     * Builds ChangePlanRequest by position. Only the current bundle's end date is sent; no dates
     * for the target bundle are included.
     */
    override suspend fun postChangePlan(
        fromBundleId: String,
        toBundleId: String,
        fromBundleAssignId: String,
        fromValidUntil: String,
    ): Response<SimpleResponse> =
        apiService.postChangePlan(
            ChangePlanRequest(
                fromBundleId,
                toBundleId,
                fromBundleAssignId,
                fromValidUntil,
            )
        )

    /**
     * page is a String, as in getBoothLocatorList, so the caller decides its formatting.
     */
    override suspend fun getPaymentHistory(page: String): Response<PaymentHistoryResponse> =
        apiService.getPaymentHistory(page)

    override suspend fun getDonorList(): Response<DonorResponse> =
        apiService.getDonorList()

    /**
     * postCreatePortIn and postGenerateOTPPortIn build the same PortInRequest from the same three
     * values. They differ only in which service method is called and in the response type.
     */
    override suspend fun postCreatePortIn(
        phoneNumber: String,
        donorTelco: String,
        donorType: String,
    ): Response<PortInResponse> =
        apiService.postCreatePortIn(PortInRequest(phoneNumber, donorTelco, donorType))

    override suspend fun postGenerateOTPPortIn(
        phoneNumber: String,
        donorTelco: String,
        donorType: String,
    ): Response<PortInGenerateOTPResponse> =
        apiService.postGenerateOTPPortIn(PortInRequest(phoneNumber, donorTelco, donorType))

    /**
     * Only the OTP is sent. The phone number and donor details from the earlier port-in calls are
     * not repeated in this request.
     */
    override suspend fun postVerifyOTPPortIn(otpNumber: String): Response<PortInVerifyOTPResponse> =
        apiService.postVerifyOTPPortIn(VerifyOTPPortInRequest(otpNumber))

    override suspend fun getLatestPortin(): Response<PortInResponse> =
        apiService.getLatestPortin()

    override suspend fun getNationalities(): Response<CountryResponse> =
        apiService.getNationalities()

    /**
     * A null postalCode is forwarded as null without any length or format check.
     */
    override suspend fun getAddressList(postalCode: String?): Response<AddressResponse> =
        apiService.getAddressList(postalCode)

    override suspend fun getBillingSession(): Response<PortalResponse> =
        apiService.getBillingSession()

    /**
     * Carries the same context values as getKYCAuthorize, minus idType, requestType and
     * isFromPortIn, and without the trailing constant.
     */
    override suspend fun getGenerateAuthURL(
        activationCode: String?,
        sim: String?,
        msisdn: String?,
        activationToken: String?,
        isESim: Boolean?,
        sourceFlow: String?
    ): Response<SingpassResponse> =
        apiService.getGenerateAuthURL(activationCode, sim, msisdn, activationToken, isESim, sourceFlow)

    /**
     * The SingpassPersonDataRequest is forwarded whole. Its result uses
     * RegistrationDataRecordedResponse, the same type as getKYCRetrieveData and
     * postEIDDataRecorded.
     */
    override suspend fun postPersonalData(request: SingpassPersonDataRequest): Response<RegistrationDataRecordedResponse> =
        apiService.postPersonalData(request)

    override suspend fun postUpdateCOP(request: COPDataRequest): Response<MetaResponse> =
        apiService.postUpdateCOP(request)

    override suspend fun postReactivateSIM(): Response<MetaResponse> =
        apiService.postReactivateSIM()

    /**
     * type is nullable and passed through unchanged.
     */
    override suspend fun postRemovePassportPopup(type: String?): Response<MetaResponse> =
        apiService.postRemovePassportPopup(type)

    override suspend fun getReactivateBundle(): Response<ReactivateBundleResponse> =
        apiService.getReactivateBundle()

    /**
     * The names differ across the boundary: getBIIC calls the service's getBIICUpdate, and
     * postBIIC calls postBIICUpdate. Both return BIICResponse.
     */
    override suspend fun getBIIC(): Response<BIICResponse> =
        apiService.getBIICUpdate()

    override suspend fun postBIIC(request: BIICRequest): Response<BIICResponse> =
        apiService.postBIICUpdate(request)

    /**
     * The single argument is computed on every call by passing a fixed literal through the decrypt
     * extension and then toString. The caller supplies nothing, and the result is rebuilt each
     * time rather than kept.
     */
    override suspend fun getGenerateToken(): Response<TokenResponse> =
        apiService.getGenerateToken(decrypt("xE6Dq/yqoF8sQYemLfGTmIKfbpwCFl1MtYOKDIbQFkJDDf+/945mJjUbDdvblsnHqBLbhAYjeMU=:VCZ8IaEhAI/jA8Z+").toString())

    override suspend fun getKYCMethod(): Response<KYCConfigResponse> =
        apiService.getKYCMethod()

    /**
     * getTnc calls the service's getTnC with sn as the only input. saveTnC sends the caller's
     * TnCRequest and gets the same response type back.
     */
    override suspend fun getTnc(sn: String): Response<TnCResponse> =
        apiService.getTnC(sn)

    override suspend fun saveTnC(tnc: TnCRequest): Response<TnCResponse> =
        apiService.saveTnC(tnc)

    /**
     * This method and the next two form the eSIM steps of requesting an OTP, verifying it and
     * switching. Each forwards the caller's model unchanged, and none checks here that the
     * previous step succeeded.
     */
    override suspend fun postRequestOTPESim(otpRequest: ESimOTPRequest): Response<ESimResponse> =
        apiService.postRequestOTPESim(otpRequest)

    override suspend fun postVerifyOTPESim(otpVerify: ESimVerifyOTPRequest): Response<ESimResponse> =
        apiService.postVerifyOTPESim(otpVerify)

    override suspend fun postSwitchESim(esimConfirmation: ESimConfirmationRequest): Response<ESimResponse> =
        apiService.postSwitchESim(esimConfirmation)

    override suspend fun getLatestRequestEsim(): Response<ESimResponse> =
        apiService.getLatestRequestEsim()

    /**
     * The StripeIDRequest is forwarded as is; only the meta result comes back.
     */
    override suspend fun postDismissResumePlan(stripeIDRequest: StripeIDRequest): Response<MetaResponse> =
        apiService.postDismissResumePlan(stripeIDRequest)

    /**
     * Reuses PaymentIntentRequest, the same model postRequestPaymentIntent sends, so one object
     * can serve both calls.
     */
    override suspend fun postPaymentSuccessful(request: PaymentIntentRequest): Response<MetaResponse> =
        apiService.postPaymentSuccessful(request)

    /**
     * brand and model are forwarded as plain Strings, with no normalisation of case or spacing.
     */
    override suspend fun getCheckDevice(brand: String, model: String): Response<Compatible5GResponse> =
        apiService.getCheckDevice(brand, model)

    override suspend fun getCheckSIM(): Response<Compatible5GResponse> =
        apiService.getCheckSIM()

    /**
     * The three flags are Ints rather than Booleans and are forwarded with no range check, so any
     * integer value reaches the service.
     */
    override suspend fun getCheckSummary(
        is5GDevice: Int,
        is5GSIM: Int,
        has5GPlan: Int
    ): Response<Compatible5GResponse> =
        apiService.getCheckSummary(is5GDevice, is5GSIM, has5GPlan)
}

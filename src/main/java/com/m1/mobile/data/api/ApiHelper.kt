/*
 * Declares, as one contract, the suspending network operations used for login, registration and
 * identity checks, SIM and eSIM activation, port-in, plans, payments, notifications, promotions
 * and content pages. Every method but postDownloadPDFInvoice returns a Retrofit Response wrapping
 * a typed model, so callers check the HTTP outcome before reading the body, which is null when the
 * status is outside 2xx. Because each method suspends, it must be called from a coroutine. Some
 * flows need a call order stated in their own comments, such as generating a port-in OTP before
 * verifying it, and file uploads travel as optional multipart parts.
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
import com.m1.mobile.data.model.request.ExistingCustomerRequest
import com.m1.mobile.data.model.request.ParamReRegistrationRequest
import com.m1.mobile.data.model.request.ParamRegistrationRequest
import com.m1.mobile.data.model.request.PaymentIntentRequest
import com.m1.mobile.data.model.request.RetrieveAccountNumberRequest
import com.m1.mobile.data.model.request.SingpassPersonDataRequest
import com.m1.mobile.data.model.request.ValidateCodeRequest
import com.m1.mobile.data.model.request.VerifyOTPActivationCode
import com.m1.mobile.data.model.singpass.SingpassResponse
import com.m1.mobile.data.model.stripe.PaymentHistoryResponse
import com.m1.mobile.data.model.stripe.PaymentIntentsStripeResponse
import com.m1.mobile.data.model.tnc.TnCRequest
import com.m1.mobile.data.model.tnc.TnCResponse
import com.m1.mobile.data.model.token.TokenResponse
import com.m1.mobile.data.model.wording.WordingResponse

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * Implementations must supply every method here. Default values such as isESim = false belong to
 * this interface and apply when a caller omits the argument through an ApiHelper reference. An
 * overriding method may not declare defaults of its own.
 */
interface ApiHelper {

    /**
     * Verify OTP for an activation code
     */
    suspend fun postVerifyOTPActivationCode(
        request: VerifyOTPActivationCode
    ): Response<BoothActivationCodeResponse>

    /***
     * Submit personal data
     */
    suspend fun postPersonalData(
        request: SingpassPersonDataRequest
    ): Response<RegistrationDataRecordedResponse>

    // Get TnC Version and render TnC
    suspend fun getTnc(sn: String): Response<TnCResponse>

    // Get M1 wording
    suspend fun getM1Wording(): Response<WordingResponse>

    // Save accepted TnC
    suspend fun saveTnC(tnc: TnCRequest): Response<TnCResponse>

    /**
     * Takes no arguments and shares the PageResponse type with getCriticalInformationSummary, so
     * one code path can handle both results.
     */
    suspend fun getAboutUs(): Response<PageResponse>

    /**
     * Same PageResponse model as getAboutUs; only the operation called differs.
     */
    suspend fun getCriticalInformationSummary(): Response<PageResponse>

    /** Cancel a subscription */
    suspend fun postCancelSubscription(
        bundleId: String,
        bundleAssignId: String
    ): Response<MetaResponse>

    // Get latest eSIM request
    suspend fun getLatestRequestEsim(): Response<ESimResponse>

    /**
     * fromDetail is a non-null Boolean while sourceFlow may be null; neither has a default, so
     * every call site passes both.
     */
    suspend fun getHomeDetails(
        fromDetail: Boolean,
        sourceFlow: String?
    ): Response<HomeResponse>

    /**
     * Returns PageImageResponse, a model separate from PageResponse, so images are fetched apart
     * from getAboutUs and getCriticalInformationSummary.
     */
    suspend fun getPageImages(): Response<PageImageResponse>

    /**
     * Needs no input; read GeneralResponse fields only after the Response reports success, since
     * body() is null otherwise.
     */
    suspend fun getGeneralSetting(): Response<GeneralResponse>

    /**
     * Sends the same ParamRegistrationRequest type that postRegistration and postCheckData take,
     * so one built request can serve these calls; the reply is only a SimpleResponse.
     */
    suspend fun postConversion(param: ParamRegistrationRequest): Response<SimpleResponse>

    /**
     * Returns MetaResponse, the result model shared by many update-style calls here, so their
     * result handling can be the same.
     */
    suspend fun postUpdateCOP(request: COPDataRequest): Response<MetaResponse>

    // get notification list
    suspend fun getNotificationList(): Response<NotificationResponse>

    // get notification detail
    suspend fun getNotificationDetail(id: String): Response<NotificationDetailResponse>

    // delete notification
    suspend fun deleteNotification(id: String): Response<MetaResponse>

    // put read notification
    suspend fun postReadNotification(
        id: String
    ): Response<MetaResponse>

    // Get promotion list
    suspend fun getPromotionList(): Response<PromotionResponse>

    // Get promotion detail
    suspend fun getPromotionDetail(id: String): Response<PromotionDetailResponse>

    // Enable 5G bundle from change plan
    suspend fun postEnable5G(
        bundleAssignId: String,
        serialNumber: String,
        bundleId: String,
        validFrom: String,
        validUntil: String,
        packageId: String
    ): Response<Enable5GResponse>

    // Get category package list
    suspend fun getCategoryPackageList(
        sourceFlow: String
    ): Response<CategoryPackageResponse>

    // Get bundle list for change plan
    suspend fun getBundleListChangePlans(
        bundleId: String
    ): Response<BundleChangePlanResponse>

    // get package list for change plan
    suspend fun getPackageList(id: String): Response<PackageResponse>

    // Post change plan
    suspend fun postChangePlan(
        fromBundleId: String,
        toBundleId: String,
        fromBundleAssignId: String,
        fromValidUntil: String
    ): Response<SimpleResponse>

    // Get billing portal session
    suspend fun getBillingSession(): Response<PortalResponse>

    // Get invoice history
    suspend fun getInvoiceHistory(): Response<InvoiceHistoryResponse>

    // Get bundle reactivation data
    suspend fun getReactivateBundle(): Response<ReactivateBundleResponse>

    // Reactivate SIM card
    suspend fun postReactivateSIM(): Response<MetaResponse>

    // Save email
    suspend fun postSaveEmail(request: PDPARequest): Response<MetaResponse>

    /**
     * Takes a StripeIDRequest and returns a MetaResponse.
     */
    suspend fun postDismissResumePlan(
        stripeIDRequest: StripeIDRequest
    ): Response<MetaResponse>

    /**
     * Returns KYCConfigResponse, a type separate from the registration models used by getEIDTypes
     * and getKYCAuthorize.
     */
    suspend fun getKYCMethod(): Response<KYCConfigResponse>

    // Remove passport popup
    suspend fun postRemovePassportPopup(type: String?): Response<MetaResponse>

    /***
     * To retrieve telecom data
     */
    // Get Telecom service provider list
    suspend fun getDonorList(): Response<DonorResponse>

    /**
     * Get available MSISDN list for the given SIM
     */
    suspend fun getAvailableMSISDN(
        msisdn: String?,
        sim: String?,
        limit: String?
    ): Response<AvailableMsisdnResponse>

    /**
     * For OTP process (call two times, verify and generate) for Port In
     */
    // Request generate OTP for port in
    suspend fun postGenerateOTPPortIn(
        phoneNumber: String,
        donorTelco: String,
        donorType: String
    ): Response<PortInGenerateOTPResponse>

    // Request verify OTP for port in
    suspend fun postVerifyOTPPortIn(
        otpNumber: String
    ): Response<PortInVerifyOTPResponse>

    // Request create port in
    suspend fun postCreatePortIn(
        phoneNumber: String,
        donorTelco: String,
        donorType: String
    ): Response<PortInResponse>

    // ===== END OF PORT IN

    /**
     * For eSIM.
    * Request create OTP for eSIM
     */
    suspend fun postRequestOTPESim(otpRequest: ESimOTPRequest): Response<ESimResponse>

    // Request verify OTP for eSIM
    suspend fun postVerifyOTPESim(otpVerify: ESimVerifyOTPRequest): Response<ESimResponse>

    // Request switch eSIM
    suspend fun postSwitchESim(esimConfirmation: ESimConfirmationRequest): Response<ESimResponse>

    // ===== END OF ESIM =====

    /**
     * To handle token of user
     */

    // Request refresh token for the given MSISDN
    suspend fun postRefreshToken(msisdn: String?): Response<RefreshTokenResponse>

    // Get nationality list
    suspend fun getNationalities(): Response<CountryResponse>

    /**
     * A get call with no input returning TokenResponse, a different model from the
     * RefreshTokenResponse that postRefreshToken returns.
     */
    suspend fun getGenerateToken(): Response<TokenResponse>

    /**
     * Returns the same BIICResponse type as getBIIC, so one handler can read the reply to the post
     * and to a later read.
     */
    suspend fun postBIIC(request: BIICRequest): Response<BIICResponse>

    /**
     * Takes no arguments and matches the result type of postBIIC.
     */
    suspend fun getBIIC(): Response<BIICResponse>

    /**
     * All six inputs are nullable, and isESim defaults to false, though a caller may still pass
     * null, giving it three states. Because sourceFlow follows the defaulted flag, a call that
     * skips isESim must name it, as in getGenerateAuthURL(code, sim, msisdn, token, sourceFlow =
     * flow), which leaves isESim false.
     */
    suspend fun getGenerateAuthURL(
        activationCode: String?,
        sim: String?,
        msisdn: String?,
        activationToken: String?,
        isESim: Boolean? = false,
        sourceFlow: String?,
    ): Response<SingpassResponse>

    /**
     * All ten parameters are nullable; isESim and isFromPortIn default to false. Since requestType
     * comes last with no default, omitting either flag means naming later arguments, e.g.
     * sourceFlow = flow, requestType = type.
     */
    suspend fun getKYCRetrieveData(
        videoId: String?,
        slug: String?,
        sim: String?,
        msisdn: String?,
        activationCode: String?,
        activationToken: String?,
        isESim: Boolean? = false,
        sourceFlow: String?,
        isFromPortIn: Boolean? = false,
        requestType : String?
    ): Response<RegistrationDataRecordedResponse>

    /**
     * postalCode is nullable, so the compiler won't force a caller to hold a value before the
     * lookup.
     */
    suspend fun getAddressList(postalCode: String?): Response<AddressResponse>

    /**
     * isFromPortIn here is a non-null Boolean with no default, unlike the nullable defaulted flag
     * of the same name on getKYCRetrieveData, so every caller decides it.
     */
    suspend fun getEIDTypes(
        activationCode: String?,
        sourceFlow: String?,
        isFromPortIn: Boolean
    ): Response<RegistrationTypeResponse>

    /**
     * Adds parentSlug to the parameters of getEIDTypes and returns the same
     * RegistrationTypeResponse, so both results can be handled by one model.
     */
    suspend fun callGetPassportCountryTypes(
        parentSlug: String?,
        activationCode: String?,
        sourceFlow: String?,
        isFromPortIn: Boolean
    ): Response<RegistrationTypeResponse>

    /**
     * Get PDPA wording
     */
    suspend fun getPDPA(): Response<PDPAResponse>

    /**
     * page is a String, so a page number such as 2 is passed as the text "2"; there is no default,
     * so the first page must be requested explicitly too.
     */
    suspend fun getPaymentHistory(page: String): Response<PaymentHistoryResponse>

    // Our PDPA wording
    suspend fun getWordingPDPA(): Response<PDPAWordingResponse>

    /**
     * The validation result sits in the body, which is present only when the Response is
     * successful.
     */
    suspend fun postValidateCode(
        request: ValidateCodeRequest
    ): Response<CodeValidationResponse>

    /**
     * Request OTP after user type in the number
     *
     * - source : As a identifier that the request comes from which brand
     */
    suspend fun postLogin(
        msisdn: String,
        source: String,
        sourceFlow: String?,
    ): Response<LoginResponse>

    /**
     * msisdn, otp, fcmToken and source are required non-null Strings, so a caller must already
     * hold an fcmToken; only sourceFlow may be null. It returns the same LoginResponse as
     * postLogin, so both steps are parsed alike.
     */
    suspend fun postVerifyOTP(
        msisdn: String,
        otp: String,
        fcmToken: String,
        source: String,
        sourceFlow: String?
    ): Response<LoginResponse>


    // Request VideoID token
    suspend fun postVideoIDToken(): Response<VideoIDTokenResponse>

    /**
     * Every argument is a non-null String, so the caller formats page, lon and lat as text itself;
     * search cannot be null, so a caller without a query must still pass some String.
     */
    suspend fun getBoothLocatorList(
        page: String,
        search: String,
        lon: String,
        lat: String
    ): Response<BoothLocationResponse>

    /**
     * Returns the PortInResponse model that postCreatePortIn also yields, so the latest port-in is
     * read with the same code as a newly created one.
     */
    suspend fun getLatestPortin(): Response<PortInResponse>

    /**
     * Returns RegistrationCheckDataResponse, the same result type as postCheckData, so both checks
     * are read through one model.
     */
    suspend fun postCheckExistingCustomer(
        param: ExistingCustomerRequest
    ): Response<RegistrationCheckDataResponse>

    // check datas, to make sure user dont have it yet.
    suspend fun postCheckData(
        param: ParamRegistrationRequest,
        addressProof: MultipartBody.Part?
    ): Response<RegistrationCheckDataResponse>


    /**
     * Returns the RegistrationFormResponse type that postReRegistration returns, but takes no file
     * part, whereas postCheckData and postReRegistration add an optional multipart upload.
     */
    suspend fun postRegistration(
        param: ParamRegistrationRequest
    ): Response<RegistrationFormResponse>

    /**
     * idType is the only non-null argument; the six Strings may be null, and isESim and
     * isFromPortIn default to false. Since sourceFlow sits between the two flags, omitting isESim
     * means naming later arguments, e.g. ...activationToken = t, sourceFlow = f), which leaves
     * both flags false.
     */
    suspend fun getKYCAuthorize(
        idType: Int,
        requestType: String?,
        sim: String?,
        msisdn: String?,
        activationCode: String?,
        activationToken: String?,
        isESim: Boolean? = false,
        sourceFlow: String?,
        isFromPortIn: Boolean? = false,
    ): Response<RegistrationAuthorizationResponse>

    /**
     * Carries up to three nullable file parts, frontDoc, backDoc and profileDoc, with ten nullable
     * Strings. isFromPortIn is last and defaults to false, so it can be left out even in a
     * positional call.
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
        donorNumber: String?,
        donorTelco: String?,
        donorType: String?,
        isFromPortIn: Boolean? = false
    ): Response<RegistrationDataRecordedResponse>


    /**
     * All three compatibility checks return Compatible5GResponse; this one needs no input, unlike
     * getCheckDevice.
     */
    suspend fun getCheckSIM(): Response<Compatible5GResponse>

    /**
     * brand and model are non-null, so the caller must have both before calling.
     */
    suspend fun getCheckDevice(
        brand: String,
        model: String
    ): Response<Compatible5GResponse>

    /**
     * Takes the three results as Int rather than Boolean, so a caller holding Booleans must
     * convert each first; nothing in this signature ties them to the answers of getCheckSIM or
     * getCheckDevice.
     */
    suspend fun getCheckSummary(
        is5GDevice: Int,
        is5GSIM: Int,
        has5GPlan: Int
    ): Response<Compatible5GResponse>

    /**
     * On a non-2xx status body() is null and the error payload sits in errorBody().
     */
    suspend fun postRetrieveAccountNumber(param: RetrieveAccountNumberRequest): Response<RegistrationRetrieveResponse>

    /**
     * Pairs the request with an optional proofImage part, the same shape as postCheckData.
     */
    suspend fun postReRegistration(
        param: ParamReRegistrationRequest,
        proofImage: MultipartBody.Part?
    ): Response<RegistrationFormResponse>

    /**
     * Sends one ActivationRequest; the SIM check in postCheckSim uses its own result type,
     * CheckSIMValidationResponse.
     */
    suspend fun postActivateSIM(activationRequest: ActivationRequest): Response<RegistrationActivationResponse>

    /**
     * Unlike every other method, this returns a Retrofit Call, so the request is not sent until
     * the caller executes or enqueues it; the ResponseBody it yields is a stream to be read once
     * and closed.
     */
    suspend fun postDownloadPDFInvoice(filePath: String, invoice_number: String): Call<ResponseBody>

    /**
     * isESim here is a non-null Boolean with no default, unlike the nullable defaulted isESim
     * elsewhere, so every caller states it; sim, msisdn and deviceId may be null.
     */
    suspend fun postCheckSim(
        sim: String?,
        msisdn: String?,
        deviceId: String?,
        isESim: Boolean
    ): Response<CheckSIMValidationResponse>

    /**
     * Takes the same PaymentIntentRequest type as postPaymentSuccessful, so one request object can
     * be built for both calls.
     */
    suspend fun postRequestPaymentIntent(payment: PaymentIntentRequest): Response<PaymentIntentsStripeResponse>

    /**
     * Reuses the PaymentIntentRequest type from postRequestPaymentIntent but returns only a
     * MetaResponse.
     */
    suspend fun postPaymentSuccessful(request: PaymentIntentRequest): Response<MetaResponse>

}

/*
 * Declares the Retrofit contract for the app's backend. Each method maps one HTTP verb and
 * relative path, and Retrofit builds the implementation at runtime. It turns @Query, @Path, @Body
 * and @Part arguments into the request, and decodes the reply body into the typed model through
 * whatever converter the Retrofit instance was built with. All but three methods are suspend
 * functions returning Response<T>; getMenuConfig, postDownloadPDFInvoice and
 * downloadPDFLetterOwnership instead return Call<ResponseBody> for raw bytes. Many query keys,
 * such as activation_code, sim, msisdn, activation_token and source_flow, repeat across the eid,
 * kyc, singpass and registration calls, so one registration context is passed along each of those
 * requests.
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
import com.m1.mobile.data.model.request.DownloadLoWRequest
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

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    @POST("api/token")
    suspend fun getGenerateToken(@Query("client") clientAuth: String) : Response<TokenResponse>

    @GET("api/wording")
    suspend fun getM1Wording() : Response<WordingResponse>

    @POST("api/login/otp_verify")
    suspend fun postVerifyOTP(@Body request: VerifyOTPRequest) : Response<LoginResponse>

    @GET("api/invoices")
    suspend fun getInvoiceHistory() : Response<InvoiceHistoryResponse>

    /**
     * page is a String, so the page number is passed as text: "2" yields api/purchases?page=2, and
     * null sends api/purchases with no page parameter at all.
     */
    @GET("api/purchases")
    suspend fun getPaymentHistory(@Query("page") page: String?) : Response<PaymentHistoryResponse>

    /**
     * fromDetail is non-nullable, so Retrofit always sends it as the text true or false, while
     * sourceFlow is dropped when null; for example (false, null) requests
     * api/home?from_detail=false.
     */
    @GET("api/home")
    suspend fun getHomeDetails(@Query("from_detail") fromDetail: Boolean, @Query("source_flow") sourceFlow: String?) : Response<HomeResponse>

    /**
     * All three filters are optional strings, so a limit of 5 must be passed as "5". With every
     * argument null the request is plain api/available-msisdn.
     */
    @GET("api/available-msisdn")
    suspend fun getAvailableMSISDN(@Query("msisdn") msisdn: String?, @Query("sim") sim: String?, @Query("limit") limit: String?): Response<AvailableMsisdnResponse>

    /**
     * Sends the whole ParamRegistrationRequest as the request body and decodes the reply as a
     * RegistrationFormResponse. postConversion sends the same request type to a different path and
     * gets a SimpleResponse back.
     */
    @POST("api/registration")
    suspend fun postRegistration(@Body request: ParamRegistrationRequest): Response<RegistrationFormResponse>

    @POST("api/registration/retrieve_my_account_number")
    suspend fun postRetrieveAccountNumber(@Body request: RetrieveAccountNumberRequest): Response<RegistrationRetrieveResponse>

    /**
     * This overload sends the registration fields as a request body. The multipart overload below
     * targets the same path with query parameters and an optional file part, and Kotlin chooses
     * between them by argument types, so passing a ParamRegistrationRequest binds here.
     */
    @POST("api/registration/cek_data")
    suspend fun postCheckData(@Body request: ParamRegistrationRequest): Response<RegistrationCheckDataResponse>

    /**
     * Retrofit URL-encodes the id into the path, so an id of 42 yields api/notification/42. The
     * same path serves detail (GET), delete (DELETE) and, with the /read suffix, a bodyless POST.
     */
    @GET("api/notification/{id}")
    suspend fun getNotificationDetail(@Path("id") id: String): Response<NotificationDetailResponse>

    @DELETE("api/notification/{id}")
    suspend fun deleteNotification(@Path("id") id: String): Response<MetaResponse>

    @POST("api/notification/{id}/read")
    suspend fun postReadNotification(@Path("id") id: String): Response<MetaResponse>

    /**
     * Every parameter defaults to null, so a call naming only some of them, or none, resolves to
     * this overload rather than the body one, and each unset argument is omitted. Only
     * address_proof travels in the multipart body, and Retrofit skips that part when it is null.
     * All other fields go in the query string, including the fields_edit keys, which are sent
     * under their bracketed names.
     */
    @Multipart
    @POST("api/registration/cek_data")
    suspend fun postCheckData(
        @Part address_proof: MultipartBody.Part? = null,
        @Query("card_id") card_id: String? = null,
        @Query("video_id") video_id: String? = null,
        @Query("name") name: String? = null,
        @Query("date_of_birth") date_of_birth: String? = null,
        @Query("street") street: String? = null,
        @Query("floor_number") floor_number: String? = null,
        @Query("unit_number") unit_number: String? = null,
        @Query("zip_code") zip_code: String? = null,
        @Query("retailer_id") retailer_id: String? = null,
        @Query("email") email: String? = null,
        @Query("id_slug") id_slug: String? = null,
        @Query("activation_code") activation_code: String? = null,
        @Query("confirmation_email") confirmation_email: String? = null,
        @Query("nationality") nationality: String? = null,
        @Query("sim") sim: String? = null,
        @Query("msisdn") msisdn: String? = null,
        @Query("previous_registered_from") previous_registered_from: String? = null,
        @Query("current_registered_from") current_registered_from: String? = null,
        @Query("activation_token") activation_token: String? = null,
        @Query("pass_expiry_date") pass_expiry_date: String? = null,
        @Query("is_manually_input_address") is_manually_input_address: String? = null,
        @Query("fields_edit[documentNumber]") documentNumberFieldEdit: String? = null,
        @Query("fields_edit[fullName]") fullNameFieldEdit: String? = null,
        @Query("fields_edit[birthDate]") birthDateFieldEdit: String? = null,
        @Query("fields_edit[address]") addressFieldEdit: String? = null,
        @Query("fields_edit[sex]") sexFieldEdit: String? = null,
        @Query("fields_edit[zipCode]") zipCodeFieldEdit: String? = null,
        @Query("fields_edit[floor]") floorFieldEdit: String? = null,
        @Query("fields_edit[unit]") unitFieldEdit: String? = null,
        @Query("fields_edit[nationality]") nationalityFieldEditFieldEdit: String? = null,
        @Query("fields_edit[document_field_name]") document_field_nameFieldEdit: String? = null
    ): Response<RegistrationCheckDataResponse>

    /**
     * Follows the same pattern as the multipart postCheckData but adds sn and the two biic_
     * values. biic_call and biic_sms are Int, so 1 is sent as biic_call=1, and null omits the
     * parameter. A call that names only these arguments binds here rather than to the body
     * overload just below.
     */
    @Multipart
    @POST("api/re-register")
    suspend fun postReRegistration(
        @Part address_proof: MultipartBody.Part? = null,
        @Query("card_id") card_id: String? = null,
        @Query("video_id") video_id: String? = null,
        @Query("name") name: String? = null,
        @Query("date_of_birth") date_of_birth: String? = null,
        @Query("street") street: String? = null,
        @Query("floor_number") floor_number: String? = null,
        @Query("unit_number") unit_number: String? = null,
        @Query("zip_code") zip_code: String? = null,
        @Query("retailer_id") retailer_id: String? = null,
        @Query("email") email: String? = null,
        @Query("id_slug") id_slug: String? = null,
        @Query("activation_code") activation_code: String? = null,
        @Query("confirmation_email") confirmation_email: String? = null,
        @Query("nationality") nationality: String? = null,
        @Query("sim") sim: String? = null,
        @Query("msisdn") msisdn: String? = null,
        @Query("sn") sn: String? = null,
        @Query("previous_registered_from") previous_registered_from: String? = null,
        @Query("current_registered_from") current_registered_from: String? = null,
        @Query("activation_token") activation_token: String? = null,
        @Query("pass_expiry_date") pass_expiry_date: String? = null,
        @Query("biic_call") biic_call: Int? = null,
        @Query("biic_sms") biic_sms: Int? = null,

        ): Response<RegistrationFormResponse>

    /**
     * Chosen when the caller passes a ParamReRegistrationRequest; the payload then goes as the
     * request body instead of as query parameters, and both overloads decode into
     * RegistrationFormResponse.
     */
    @POST("api/re-register")
    suspend fun postReRegistration(@Body request: ParamReRegistrationRequest): Response<RegistrationFormResponse>

    /**
     * isESim defaults to false rather than null, so unless the caller passes null explicitly the
     * URL always carries is_esim=false. The other arguments default to null and are omitted. For
     * example, getGenerateAuthURL(sim = "S") requests
     * api/singpass/v2/generateAuthUrl?sim=S&is_esim=false, since Retrofit appends query parameters
     * in declaration order.
     */
    @GET("api/singpass/v2/generateAuthUrl")
    suspend fun getGenerateAuthURL(
        @Query("activation_code") activationCode: String? = null,
        @Query("sim") sim: String? = null,
        @Query("msisdn") msisdn: String? = null,
        @Query("activation_token") activationToken: String? = null,
        @Query("is_esim") isESim: Boolean? = false,
        @Query("source_flow") sourceFlow: String? = null
    ): Response<SingpassResponse>

    @POST("api/singpass/v2/personData")
    suspend fun postPersonalData(@Body request: SingpassPersonDataRequest): Response<RegistrationDataRecordedResponse>

    @GET("api/kyc/retrieve_data/{videoId}")
    suspend fun getKYCRetrieveData(
        @Path("videoId") videoId: String?,
        @Query("slug") slug: String? = null,
        @Query("sim") sim: String? = null,
        @Query("msisdn") msisdn: String? = null,
        @Query("activation_code") activationCode: String? = null,
        @Query("activation_token") activationToken: String? = null,
        @Query("is_esim") isESim: Boolean? = false,
        @Query("source_flow") sourceFlow: String? = null,
        @Query("is_from_portin") isFromPortIn: Boolean? = false,
        @Query("request_type") requestType: String? = null,
        @Query("id_type") idType: Int? = null
    ): Response<RegistrationDataRecordedResponse>

    /**
     * Issues a POST with no body, carrying every input in the query string. id_type is a
     * non-nullable Int and so is always sent, e.g. 2 becomes id_type=2. The two boolean flags are
     * sent as false unless the caller passes null.
     */
    @POST("api/kyc/authorize")
    suspend fun getKYCAuthorize(
        @Query("id_type") id_type: Int,
        @Query("request_type") requestType: String? = null,
        @Query("sim") sim: String? = null,
        @Query("msisdn") msisdn: String? = null,
        @Query("activation_code") activationCode: String? = null,
        @Query("activation_token") activationToken: String? = null,
        @Query("is_esim") isESim: Boolean? = false,
        @Query("source_flow") sourceFlow: String? = null,
        @Query("is_from_portin") isFromPortIn: Boolean? = false,
        @Query("id_type") idType: Int? = null
    ): Response<RegistrationAuthorizationResponse>

    @GET("api/get-app-config/kyc-method")
    suspend fun getKYCMethod(): Response<KYCConfigResponse>

    /**
     * The leading slash makes Retrofit resolve this path against the host root, discarding any
     * path segment in the base URL. Every other method here is instead appended to the base URL's
     * path.
     */
    @POST("/api/oauth/token")
    suspend fun postVideoIDToken(): Response<VideoIDTokenResponse>

    /**
     * isFromPortIn has no default and is non-nullable, so every call must state it and it always
     * appears in the URL. callGetPassportCountryTypes hits the same path and differs only by the
     * optional parent_slug filter.
     */
    @GET("api/eid/types")
    suspend fun getEIDTypes(
        @Query("activation_code") activationCode: String? = null,
        @Query("source_flow") sourceFlow: String? = null,
        @Query("is_from_portin") isFromPortIn: Boolean
    ): Response<RegistrationTypeResponse>

    @GET("api/eid/types")
    suspend fun callGetPassportCountryTypes(
        @Query("parent_slug") parent_slug: String? = null,
        @Query("activation_code") activationCode: String? = null,
        @Query("source_flow") sourceFlow: String? = null,
        @Query("is_from_portin") isFromPortIn: Boolean
    ): Response<RegistrationTypeResponse>

    /**
     * Mixes three optional image parts with query parameters. Any part passed as null is skipped,
     * so a request may carry fewer than three files. videoId must still be non-null because it
     * fills the path, and isFromPortIn is sent as false unless set to null.
     */
    @Multipart
    @POST("api/eid/get_data_recorded_video/{videoId}")
    suspend fun postEIDDataRecorded(
        @Path("videoId") videoId: String?,
        @Query("slug") slug: String? = null,
        @Part id_card_front: MultipartBody.Part? = null,
        @Part id_card_back: MultipartBody.Part? = null,
        @Part id_card_profile: MultipartBody.Part? = null,
        @Query("sim") sim: String? = null,
        @Query("msisdn") msisdn: String? = null,
        @Query("activation_code") activationCode: String? = null,
        @Query("activation_token") activationToken: String? = null,
        @Query("source_flow") sourceFlow: String? = null,
        @Query("donor_number") donorNumber: String? = null,
        @Query("donor_telco") donorTelco: String? = null,
        @Query("donor_type") donorType: String? = null,
        @Query("is_from_portin") isFromPortIn: Boolean? = false
    ): Response<RegistrationDataRecordedResponse>

    @POST("api/check-sim")
    suspend fun postCheckSim(@Body request: CheckSimRequest): Response<CheckSIMValidationResponse>

    @POST("api/activation")
    suspend fun postActivateSIM(@Body activationRequest: ActivationRequest): Response<RegistrationActivationResponse>

    /**
     * The GET on api/portins decodes into the same PortInResponse model that the POST below
     * returns when creating a port-in, so the same handling can read either reply.
     */
    @GET("api/portins")
    suspend fun getLatestPortin(): Response<PortInResponse>

    @POST("api/portins")
    suspend fun postCreatePortIn(@Body request: PortInRequest): Response<PortInResponse>

    /**
     * Takes the same PortInRequest type as postCreatePortIn but posts it to the get-otp path. The
     * matching verify call uses its own VerifyOTPPortInRequest.
     */
    @POST("api/portins/get-otp")
    suspend fun postGenerateOTPPortIn(@Body request: PortInRequest): Response<PortInGenerateOTPResponse>

    @POST("api/portins/verify-otp")
    suspend fun postVerifyOTPPortIn(@Body request: VerifyOTPPortInRequest): Response<PortInVerifyOTPResponse>

    /**
     * bundleId is non-nullable and is therefore always sent as bundle_id.
     */
    @GET("api/bundles/change-plans")
    suspend fun getBundleListChangePlans(
        @Query("bundle_id") bundleId: String
    ): Response<BundleChangePlanResponse>

    /**
     * The id argument is sent under the key ctg, so getPackageList("3") requests
     * api/package?ctg=3.
     */
    @GET("api/package")
    suspend fun getPackageList(@Query("ctg") id: String): Response<PackageResponse>

    @GET("api/package/reactivate-bundle")
    suspend fun getReactivateBundle(): Response<ReactivateBundleResponse>

    @GET("api/promotion")
    suspend fun getPromotionList(): Response<PromotionResponse>

    /**
     * Retrofit URL-encodes the id into the path, so an id of 7 requests api/promotion/7.
     */
    @GET("api/promotion/{id}")
    suspend fun getPromotionDetail(
        @Path(
            "id"
        ) id: String
    ): Response<PromotionDetailResponse>

    @GET("api/notification")
    suspend fun getNotificationList(): Response<NotificationResponse>

    @GET("api/portins/donor-list")
    suspend fun getDonorList(): Response<DonorResponse>

    /**
     * A POST with no request body; the email itself is saved through postSaveEmail, which posts a
     * PDPARequest to a sibling path.
     */
    @POST("api/pdpa/email_detail")
    suspend fun getPDPA(): Response<PDPAResponse>

    @POST("api/pdpa/email")
    suspend fun postSaveEmail(@Body request: PDPARequest): Response<MetaResponse>

    @GET("api/pdpa")
    suspend fun getWordingPDPA(): Response<PDPAWordingResponse>

    /**
     * sn is optional and omitted when null. saveTnC decodes its reply into the same TnCResponse
     * model, so callers can read the saved state with the same type they read here.
     */
    @GET("api/get-tnc")
    suspend fun getTnC(@Query("sn") sn: String?): Response<TnCResponse>

    @POST("api/save-tnc")
    suspend fun saveTnC(@Body tnc: TnCRequest): Response<TnCResponse>

    @POST("api/profile-cop")
    suspend fun postUpdateCOP(@Body request: COPDataRequest): Response<MetaResponse>

    @POST("api/refresh_token")
    suspend fun postRefreshToken(@Body request: RefreshTokenRequest): Response<RefreshTokenResponse>

    @POST("api/login")
    suspend fun postLogin(@Body request: LoginRequest): Response<LoginResponse>

    @POST("api/conversion")
    suspend fun postConversion(@Body param: ParamRegistrationRequest): Response<SimpleResponse>

    /**
     * Decodes into the same RegistrationCheckDataResponse model as both postCheckData overloads,
     * so one response handler can read any of the three.
     */
    @POST("api/validation/existing-customer")
    suspend fun postCheckExistingCustomer(@Body request: ExistingCustomerRequest): Response<RegistrationCheckDataResponse>

    /**
     * postalCode is sent under the key postcode and is dropped when null.
     */
    @GET("api/singpost/get-address")
    suspend fun getAddressList(@Query("postcode") postalCode: String?): Response<AddressResponse>

    @GET("api/nationalities")
    suspend fun getNationalities(): Response<CountryResponse>

    /**
     * Unlike the suspend methods, this returns an unexecuted Call, so nothing is sent until the
     * caller runs execute() or enqueue(). No converter parses the raw ResponseBody, so the caller
     * reads it directly and must close it afterwards.
     */
    @GET("api/get-app-config/menu-config")
    fun getMenuConfig(): Call<ResponseBody>

    @GET("api/general")
    suspend fun getGeneralSetting(): Response<GeneralResponse>

    @POST("api/booth_locators/validate-code")
    suspend fun postValidateCode(@Body request: ValidateCodeRequest): Response<CodeValidationResponse>

    @POST("api/stripe/billing-session")
    suspend fun getBillingSession(): Response<PortalResponse>

    /**
     * Returns the undecoded ResponseBody so the bytes can be streamed to storage. As with
     * getMenuConfig, the Call must be executed or enqueued, and the body closed once it has been
     * copied.
     */
    @POST("api/invoices/attachment")
    fun postDownloadPDFInvoice(@Body request: DownloadInvoicePDFRequest): Call<ResponseBody>

    /**
     * Same raw-bytes pattern as postDownloadPDFInvoice: the DownloadLoWRequest is posted as the
     * body and the reply stays an unparsed ResponseBody.
     */
    @POST("api/generate/letter-of-ownership")
    fun downloadPDFLetterOwnership(@Body request: DownloadLoWRequest): Call<ResponseBody>

    /**
     * All four filters are optional strings, so coordinates are passed as text, e.g. lon = "10.5"
     * and lat = "20.25". Any of them left null, including both coordinates, is omitted from the
     * query.
     */
    @GET("api/booth_locators")
    suspend fun getBoothLocatorList(@Query("page") page: String?, @Query("search") search: String?, @Query(
        "lon") lon: String?, @Query("lat") lat: String?): Response<BoothLocationResponse>

    @POST("api/booth_locators/verify-otp")
    suspend fun postVerifyOTPActivationCode(@Body request: VerifyOTPActivationCode): Response<BoothActivationCodeResponse>

    /**
     * sourceFlow is non-nullable here, unlike most other source_flow parameters, so every call
     * must send it.
     */
    @GET("api/category")
    suspend fun getCategoryPackageList(@Query("source_flow") sourceFlow: String): Response<CategoryPackageResponse>

    /**
     * A bodyless POST whose only input is the optional type query parameter; with a null type the
     * request carries no parameters at all.
     */
    @POST("api/home/remove-passport-popup")
    suspend fun postRemovePassportPopup(@Query("type") type: String?): Response<MetaResponse>

    /**
     * postPaymentSuccessful sends the same PaymentIntentRequest type to api/payment-successful and
     * only decodes a MetaResponse.
     */
    @POST("api/stripe/payment-intents")
    suspend fun postRequestPaymentIntent(@Body request: PaymentIntentRequest): Response<PaymentIntentsStripeResponse>

    @POST("api/reactivate-sim")
    suspend fun postReactivateSIM(): Response<MetaResponse>

    @POST("api/stripe/user-cancel-subscription")
    suspend fun postCancelSubscription(@Body cancelPlanRequest: CancelPlanRequest): Response<MetaResponse>

    @POST("api/resume-subscribe")
    suspend fun postDismissResumePlan(@Body stripeIDRequest: StripeIDRequest): Response<MetaResponse>

    @POST("api/stripe/change-plan")
    suspend fun postChangePlan(@Body changePlanRequest: ChangePlanRequest): Response<SimpleResponse>

    /**
     * The GET and the POST share api/biic-update and both decode into BIICResponse, so one model
     * reads the current state and the result of an update.
     */
    @GET("api/biic-update")
    suspend fun getBIICUpdate(): Response<BIICResponse>

    @POST("api/biic-update")
    suspend fun postBIICUpdate(@Body request: BIICRequest): Response<BIICResponse>

    @GET("api/page_images")
    suspend fun getPageImages(): Response<PageImageResponse>

    @POST("api/payment-successful")
    suspend fun postPaymentSuccessful(@Body request: PaymentIntentRequest): Response<MetaResponse>

    /**
     * The three POSTs under api/switch-esim and getLatestRequestEsim all decode into ESimResponse,
     * each taking its own request type.
     */
    @POST("api/switch-esim/otp")
    suspend fun postRequestOTPESim(@Body otpRequest: ESimOTPRequest): Response<ESimResponse>

    @POST("api/switch-esim/verify-otp")
    suspend fun postVerifyOTPESim(@Body otpVerify: ESimVerifyOTPRequest): Response<ESimResponse>

    @POST("api/switch-esim")
    suspend fun postSwitchESim(@Body esimConfirmation: ESimConfirmationRequest): Response<ESimResponse>

    @GET("api/switch-esim/get-latest-request")
    suspend fun getLatestRequestEsim(): Response<ESimResponse>

    /**
     * Both brand and model are non-nullable, so both are always sent.
     */
    @GET("api/5g/check-device")
    suspend fun getCheckDevice(
        @Query("brand") brand: String,
        @Query("model") model: String
    ): Response<Compatible5GResponse>

    @GET("api/5g/check-sim")
    suspend fun getCheckSIM(): Response<Compatible5GResponse>

    /**
     * Each flag is a non-nullable Int sent as decimal text, so (1, 0, 1) produces
     * is_5g_device=1&is_5g_sim=0&has_5g_plan=1, and none can be left out.
     */
    @GET("api/5g/check-summary")
    suspend fun getCheckSummary(
        @Query("is_5g_device") is5GDevice: Int,
        @Query("is_5g_sim") is5GSIM: Int,
        @Query("has_5g_plan") has5GPlan: Int
    ): Response<Compatible5GResponse>

    @POST("api/bundles/enable-5g")
    suspend fun postEnable5G(@Body request: Enable5GRequest): Response<Enable5GResponse>

    /**
     * getCriticalInformationSummary and getAboutUs take no parameters and both decode into
     * PageResponse, differing only by path.
     */
    @GET("api/critical_information_summary")
    suspend fun getCriticalInformationSummary(): Response<PageResponse>

    @GET("api/about_us")
    suspend fun getAboutUs(): Response<PageResponse>

}

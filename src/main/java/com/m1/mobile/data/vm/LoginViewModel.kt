/*
 * Runs phone-number login, OTP verification, booth activation-code verification, token refresh and
 * video ID token retrieval, and publishes each outcome through LiveData that the UI observes. Each
 * public call method checks its input, normalizes the number and hands off to a private safeCall
 * method. That method launches a coroutine inside the isHasInternetConnection block, sets
 * loginLoader around the repository call, and posts either the body data or a parsed error. A
 * successful OTP verification or token refresh writes the phone number, app config, login data and
 * the saved number list into M1Storage. The fromRegistration flag is set through
 * setIsFromRegistration and is read when a request runs, so it decides both jumpTo and whether
 * login data is stored.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.R
import com.m1.mobile.data.model.base.MetaResponse
import com.m1.mobile.data.model.checker5g.Checker5G
import com.m1.mobile.data.model.locate.BoothActivationCodeObject
import com.m1.mobile.data.model.login.LoginObject
import com.m1.mobile.data.model.login.NumberObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.request.VerifyOTPActivationCode
import com.m1.mobile.data.repository.LoginRepository
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.getString
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.ext.parseErrorResponse
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class LoginViewModel(
    app: Application,
    private val repository: LoginRepository,
) : AndroidViewModel(app), KoinComponent {

    /**
     * Set to true just before each repository call and back to false after the response arrives or
     * in the catch, so observers can show progress.
     */
    val loginLoader = MutableLiveData<Boolean>()
    /**
     * Besides login results, this also receives the empty-OTP errors from both verify methods and
     * the errors posted by isNumberAlreadyAdded and isMoreThan3Numbers.
     */
    val loginObject = MutableLiveData<Resource<LoginObject>>()

    /**
     * Set when the login API answers with code 400 and a meta whose app_config carries a non-empty sn.
     */
    val reRegistrationFlowObject = MutableLiveData<MetaResponse>()
    /**
     * Carries the results of callPostVerifyOTP, while an empty OTP is reported on loginObject
     * instead.
     */
    val otpObject = MutableLiveData<Resource<LoginObject>>()
    val refreshToken = MutableLiveData<Resource<String>>()
    val videoIDToken = MutableLiveData<Resource<String>>()
    val otpActivationCodeObject = MutableLiveData<Resource<BoothActivationCodeObject>>()

    /**
     * Read inside the request coroutines rather than at launch, so a change made before a
     * coroutine runs still affects that request.
     */
    private var fromRegistration: Boolean = false

    /**
     * Resolved from Koin through get() when the view model is built and shared by every storage
     * read and write below.
     */
    private val m1Storage: M1Storage = get()

    /**
     * An empty msisdn posts an error whose message string is empty and whose MetaResponse holds
     * the localized text. Otherwise the number is normalized first, for example "+65 1234 5678"
     * becomes "6512345678".
     */
    fun callPostLogin(msisdn: String, sourceFlow: String? = null) = viewModelScope.launch {
        if (msisdn.isEmpty()) {
            val error = MetaResponse()
            error.message = getString(R.string.errorNumberEmpty)
            loginObject.postValue(Resource.error("", null, error))
        } else {
            safeCallPostLogin(normalizePhoneNumber(msisdn), sourceFlow)
        }
    }

    /**
     * The response is awaited in the coroutine launched here, not by this suspend function itself.
     */
    private suspend fun safeCallPostLogin(msisdn: String, sourceFlow: String?) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    val jumpTo = if (isFromRegistration()) "add_additional_number" else ""
                    loginLoader.postValue(true)
                    val response = repository.postLogin(msisdn, jumpTo, sourceFlow)
                    loginLoader.postValue(false)

                    if (response.isSuccessful) {
                        loginObject.postValue(Resource.success(response.body()?.data))
                    } else {
                        // Check for re-registration flow before treating as error
                        val errorResponse = response.errorBody()?.parseErrorResponse()
                        val errorMeta = errorResponse?.meta

                        // Both conditions are needed. A 400 without an sn, or any other failure
                        // code, is posted on loginObject instead.
                        if (errorMeta?.code == 400 && !errorMeta.app_config?.sn.isNullOrEmpty()) {
                            reRegistrationFlowObject.postValue(errorMeta)
                        } else {
                            // errorResponse is null when there is no error body, and handleError
                            // is called on that nullable value as it is.
                            loginObject.postValue(Resource.error(errorResponse.handleError(), null, errorResponse?.meta))
                        }
                    }
                } catch (e: Throwable) {
                    loginLoader.postValue(false)
                    e.handleErrorThrowable()
                }
            }
        }
    }

    fun callPostVerifyOTP(msisdn: String, otp: String, sourceFlow: String? = null) =
        viewModelScope.launch {
            if (otp.isEmpty()) {
                loginObject.postValue(Resource.error(getString(R.string.errorOTPEmpty)))
            } else safeCallPostVerifyOTP(normalizePhoneNumber(msisdn), otp, sourceFlow)
        }

    private suspend fun safeCallPostVerifyOTP(msisdn: String, otp: String, sourceFlow: String?) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    // The FCM token is read once, before the request, from a freshly constructed
                    // M1Storage.
                    val fcmToken = M1Storage().getFCMToken()
                    val jumpTo = if (isFromRegistration()) "add_additional_number" else ""
                    // The network call runs inside the surrounding try/catch, so failures from
                    // postVerifyOTP are caught there and loginLoader is reset by that catch.
                    run {
                        loginLoader.postValue(true)
                        val response = repository.postVerifyOTP(
                            msisdn, otp,
                            fcmToken.toString(),
                            jumpTo,
                            sourceFlow,
                        )
                        loginLoader.postValue(false)
                        if (response.isSuccessful) {
                            // The "conversion" flow only posts the data, and skips saving the
                            // phone number, the app config and the number list.
                            if (sourceFlow != "conversion") {
                                setDefaultPhoneNumber(msisdn)
                                // In the registration flow the stored login data and app config
                                // stay as they were, and only the default phone number and the
                                // number list change.
                                if (!isFromRegistration()) {
                                    m1Storage.saveAppConfig(response.body()?.meta?.app_config)
                                    response.body()?.data?.let { data ->
                                        m1Storage.saveLoginResponse(data)
                                        // The Checker5G is built new with only its accountMenuList
                                        // set, so it replaces the stored one.
                                        val checker5G = Checker5G()
                                        checker5G.accountMenuList = data.account_menu
                                        m1Storage.save5GChecker(checker5G)
                                    }
                                }
                                otpObject.postValue(Resource.success(response.body()?.data))
                                // Appends a new default entry with the returned api_token, and
                                // leaves any existing entry for the same number in place.
                                addNumber(NumberObject(msisdn, response.body()?.data?.api_token, true))
                            } else {
                                otpObject.postValue(Resource.success(response.body()?.data))
                            }
                        } else {
                            val errorResponse = response.errorBody()?.parseErrorResponse()
                            otpObject.postValue(Resource.error(errorResponse.handleError(), null, errorResponse?.meta))
                        }
                    }

                } catch (e: Throwable) {
                    loginLoader.postValue(false)
                    e.handleErrorThrowable()
                }
            }
        }
    }

    fun callPostVerifyOTPActivationCode(
        otp: String,
        requestData: RegistrationParamData?,
    ) =
        viewModelScope.launch {
            // An empty OTP is reported on loginObject, not on otpActivationCodeObject.
            if (otp.isEmpty()) {
                loginObject.postValue(Resource.error(getString(R.string.errorOTPEmpty)))
            } else safeCallPostVerifyOTPActivationCode(otp, requestData)
        }

    private suspend fun safeCallPostVerifyOTPActivationCode(
        otp: String,
        requestData: RegistrationParamData?,
    ) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    // The request is built and sent inside the surrounding try, so its catch sees
                    // a NumberFormatException from toInt() or a failed request.
                    run {
                        loginLoader.postValue(true)
                        // A null or empty boothId becomes null, and "12" becomes 12. In the same
                        // way otp.toInt() turns "0123" into 123, dropping the leading zero.
                        val boothId = requestData?.boothId?.let { if (it.isNotEmpty()) it.toInt() else null }
                        val verifyOTPActivationCode =
                            VerifyOTPActivationCode(boothId, otp.toInt(), requestData?.isESim, requestData?.sourceFlow)
                        val response = repository.postVerifyOTPActivationCode(verifyOTPActivationCode)
                        loginLoader.postValue(false)
                        if (response.isSuccessful) {
                            otpActivationCodeObject.postValue(Resource.success(response.body()?.getData()))
                        } else {
                            val errorResponse = response.errorBody()?.parseErrorResponse()
                            otpActivationCodeObject.postValue(Resource.error(errorResponse.handleError(), null, errorResponse?.meta))
                        }
                    }

                } catch (e: Throwable) {
                    loginLoader.postValue(false)
                    e.handleErrorThrowable()
                }
            }
        }
    }

    /**
     * Unlike login, there is no empty check here, so "" normalizes to "65" because it is neither 8
     * long nor starts with 65.
     */
    fun callPostRefreshToken(msisdn: String) = viewModelScope.launch {
        safeCallPostRefreshToken(normalizePhoneNumber(msisdn))
    }

    private suspend fun safeCallPostRefreshToken(msisdn: String) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    loginLoader.postValue(true)
                    val response = repository.postRefreshToken(msisdn)
                    loginLoader.postValue(false)
                    if (response.isSuccessful) {
                        // The phone number is saved first and the number list is updated next,
                        // then the token is posted, and last the config and a rebuilt login object
                        // are stored.
                        setDefaultPhoneNumber(msisdn)
                        val responseBody = response.body()
                        updateToken(msisdn, responseBody?.data)
                        refreshToken.postValue(
                            Resource.success(
                                response.body()?.data
                            )
                        )
                        m1Storage.saveAppConfig(response.body()?.meta?.app_config)
                        // Only msisdn and the returned token come from this request, and the other
                        // constructor arguments are fixed zero, false or empty values.
                        val loginObject = LoginObject(0, msisdn, 0, false, "", response.body()?.data, "", "")
                        m1Storage.saveLoginResponse(loginObject)
                    } else {
                        refreshToken.postValue(
                            Resource.error(
                                response.errorBody().handleError().toString()
                            )
                        )
                    }

                } catch (e: Throwable) {
                    loginLoader.postValue(false)
                    e.handleErrorThrowable()
                }
            }
        }
    }

    private fun setDefaultPhoneNumber(msisdn: String) {
        m1Storage.savePhoneNumber(msisdn)
    }

    fun callGetVideoIDToken() {
        // Unlike the other calls, this one has no connectivity check; if the request throws,
        // loginLoader is reset and the error is handled.
        viewModelScope.launch {
            try {
                loginLoader.postValue(true)
                val response = repository.postVideoIDToken()
                loginLoader.postValue(false)
                if (response.isSuccessful) {
                    // Only access_token from the response data is posted.
                    videoIDToken.postValue(Resource.success(response.body()?.data?.access_token))
                } else {
                    videoIDToken.postValue(Resource.error(response.errorBody().handleError().toString()))
                }
            } catch (e: Throwable) {
                loginLoader.postValue(false)
                e.handleErrorThrowable()
            }
        }

    }

    /**
     * Clears the default on every entry, then gives the token and the default to the first entry
     * that matches. For example, with A as default plus B, refreshing B leaves A non-default and B
     * default with the new token. If nothing matches, the list is saved with no default.
     */
    private fun updateToken(phoneNumber: String, token: String?) {
        val numberList = m1Storage.getUserNumbers() ?: ArrayList()
        numberList.forEach { numberObject ->
            numberObject.is_default = false
        }
        numberList.firstOrNull { it.phoneNumber == phoneNumber }?.token = token
        numberList.firstOrNull { it.phoneNumber == phoneNumber }?.is_default = true
        m1Storage.saveUserNumbers(numberList)
    }

    private fun addNumber(numberObject: NumberObject) {
        // Every stored entry loses its default before the new entry is appended, so the caller's
        // is_default decides the only default.
        val arrayList = (m1Storage.getUserNumbers()?.toMutableList() ?: ArrayList()).apply {
            forEach {
                it.is_default = false
            }
        }
        arrayList.add(numberObject)
        m1Storage.saveUserNumbers(arrayList)
    }

    /**
     * The normalized input is compared with each stored phoneNumber as stored. A match also posts
     * errorNumberExist on loginObject as a side effect, and a null list returns false.
     */
    fun isNumberAlreadyAdded(phoneNumber: String): Boolean {
        val listOfNumbers = m1Storage.getUserNumbers()
        val checkPhoneNumber = normalizePhoneNumber(phoneNumber)
        listOfNumbers?.forEach {
            if (it.phoneNumber == checkPhoneNumber) {
                loginObject.postValue(Resource.error(getString(R.string.errorNumberExist)))
                return true
            }
        } ?: kotlin.run {
            return false
        }
        return false
    }

    fun isMoreThan3Numbers(): Boolean {
        // Returns false when no list is stored. At three or more entries it posts
        // errorNumberExceed and returns true, so three stored numbers already block another.
        val listOfNumbers = m1Storage.getUserNumbers() ?: return false
        if (listOfNumbers.count() >= 3) {
            loginObject.postValue(Resource.error(getString(R.string.errorNumberExceed)))
            return true
        }
        return false
    }

    fun setIsFromRegistration(value: Boolean) {
        fromRegistration = value
    }

    fun isFromRegistration(): Boolean = fromRegistration

    /**
     * Normalizes a phone number for API usage:
     * - Strips "+" and spaces
     * - If exactly 8 digits (local SG number), prepends "65"
     * - Otherwise, if already starts with "65" (SG country code prefix), uses as-is
     * - Anything else gets "65" prepended
     */
    fun normalizePhoneNumber(msisdn: String): String {
        val cleaned = msisdn.replace("+", "").replace(" ", "")
        return when {
            // The length check comes before the prefix check, so any 8-digit input is prefixed
            // even if it starts with 65: "65123456" becomes "6565123456". A 10-digit "6512345678"
            // passes unchanged, and "12345" becomes "6512345".
            cleaned.length == 8 -> "65$cleaned"
            cleaned.startsWith("65") -> cleaned
            else -> "65$cleaned"
        }
    }

}

/*
 * Runs four eSIM network calls (requesting an OTP, verifying it, confirming a switch and fetching
 * the latest request) and posts each outcome as a Resource to its own LiveData. Each public method
 * launches a coroutine that calls a private helper. The helper works only inside the block given
 * to isHasInternetConnection, where it launches the repository call. It sets esimLoader true
 * before the call and false once the call returns or throws. It then posts either success with the
 * body's data or an error built from the error body or the throwable.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.data.model.esim.ESimConfirmationRequest
import com.m1.mobile.data.model.esim.ESimObject
import com.m1.mobile.data.model.esim.ESimOTPRequest
import com.m1.mobile.data.model.esim.ESimVerifyOTPRequest
import com.m1.mobile.data.repository.ESimRepository
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class ESimViewModel(
        app: Application, private val repository: ESimRepository
) : AndroidViewModel(app), KoinComponent {


    /**
     * All four flows share this flag. postValue is used so it can be written from whichever thread
     * the coroutine resumes on.
     */
    val esimLoader = MutableLiveData<Boolean>()

    val otpRequestESimResponse = MutableLiveData<Resource<ESimObject>>()
    /**
     * The second element is the email passed to verifyOTPESim, or an empty string when that was
     * null, so observers get it back together with the verified result.
     */
    val otpVerifyESimResponse = MutableLiveData<Resource<Pair<ESimObject?, String>>>()
    val switchESimResponse = MutableLiveData<Resource<ESimObject>>()
    val esimResponse = MutableLiveData<Resource<ESimObject>>()

    /**
     * The returned Job belongs to the outer coroutine only. The request runs in a separate
     * coroutine launched on viewModelScope by the helper, so it is not a child of this Job.
     */
    fun requestOTPESim(
            type: String, mobile: String? = null,
            email: String? = null, idNumber: String? = null) = viewModelScope.launch {
        safeCallRequestOTPESim(
                type, mobile,
                email, idNumber)
    }


    private fun safeCallRequestOTPESim(
            type: String, mobile: String?,
            email: String?, idNumber: String? = null
    ) {
        // If isHasInternetConnection does not invoke this block, no request is made, nothing is
        // posted and the loader keeps its value.
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    esimLoader.postValue(true)
                    // The constructor takes type, email, mobile, idNumber, which is a different
                    // order from this method's parameters.
                    val request = ESimOTPRequest(
                            type, email, mobile, idNumber
                    )
                    val response = repository.postRequestOTPESim(
                            request
                    )
                    esimLoader.postValue(false)
                    // isSuccessful means an HTTP 2xx status, so success can still carry null when
                    // the body or its data field is null.
                    if (response.isSuccessful) {
                        otpRequestESimResponse.postValue(
                                Resource.success(response.body()?.data)
                        )
                    } else {

                        // For a non-2xx status the message is the string form of whatever
                        // handleError returns for the error body, wrapped in a template so a null
                        // result becomes the text "null".
                        otpRequestESimResponse.postValue(
                                Resource.error("${response.errorBody().handleError()}")
                        )
                    }

                } catch (t: Throwable) {
                    // Any throwable from building or sending the request clears the loader. The
                    // posted message falls back to toString when the throwable has no message.
                    esimLoader.postValue(false)
                    t.handleErrorThrowable()
                    otpRequestESimResponse.postValue(Resource.error(t.message ?: t.toString()))
                }

            }
        }
    }


    fun verifyOTPESim(
            type: String, mobile: String? = null,
            email: String? = null, otp: String, idNumber: String? = null
    ) = viewModelScope.launch {
        safeCallVerifyOTPESim(
                type, mobile,
                email, otp, idNumber
        )
    }


    private fun safeCallVerifyOTPESim(
            type: String, mobile: String?,
            email: String?, otp: String, idNumber: String? = null
    ) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    esimLoader.postValue(true)
                    val request = ESimVerifyOTPRequest(
                            type, email, mobile, otp, idNumber
                    )
                    val response = repository.postVerifyOTPESim(
                            request
                    )
                    esimLoader.postValue(false)
                    if (response.isSuccessful) {
                        // Success pairs the possibly null data with the email, so an observer can
                        // tell a verified response apart from an empty one only by checking the
                        // first element.
                        otpVerifyESimResponse.postValue(
                                Resource.success(Pair(response.body()?.data, email ?: ""))
                        )
                    } else {

                        otpVerifyESimResponse.postValue(
                                Resource.error("${response.errorBody().handleError()}")
                        )
                    }

                } catch (t: Throwable) {
                    esimLoader.postValue(false)
                    t.handleErrorThrowable()
                    // Verification failures reach observers only through this LiveData; the second
                    // pair element is absent because error carries no data.
                    otpVerifyESimResponse.postValue(Resource.error(t.message ?: t.toString()))
                }

            }
        }
    }

    fun switchESim(
            authCode: String,
            email: String, idNumber: String? = null
    ) = viewModelScope.launch {
        safeCallSwitchESim(
                authCode,
                email, idNumber
        )
    }


    private fun safeCallSwitchESim(
            authCode: String, email: String,
            idNumber: String? = null
    ) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    esimLoader.postValue(true)
                    // The constructor order is email, authCode, idNumber, while this method takes
                    // authCode first.
                    val request = ESimConfirmationRequest(
                            email, authCode, idNumber
                    )
                    val response = repository.postSwitchESim(
                            request
                    )
                    esimLoader.postValue(false)
                    if (response.isSuccessful) {
                        switchESimResponse.postValue(
                                Resource.success(response.body()?.data)
                        )
                    } else {

                        switchESimResponse.postValue(
                                Resource.error("${response.errorBody().handleError()}")
                        )
                    }

                } catch (t: Throwable) {
                    esimLoader.postValue(false)
                    t.handleErrorThrowable()
                    switchESimResponse.postValue(Resource.error(t.message ?: t.toString()))
                }

            }
        }
    }


    /**
     * Takes no input, and the repository call below is the only one in this class made without a
     * request object. Its result goes to esimResponse.
     */
    fun getLatestRequestEsim() = viewModelScope.launch {
        safeCallGetLatestRequestEsim()
    }

    private fun safeCallGetLatestRequestEsim() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    esimLoader.postValue(true)
                    val response = repository.getLatestRequestEsim()
                    esimLoader.postValue(false)
                    if (response.isSuccessful) {
                        esimResponse.postValue(
                                Resource.success(response.body()?.data)
                        )
                    } else {

                        esimResponse.postValue(
                                Resource.error("${response.errorBody().handleError()}")
                        )
                    }

                } catch (t: Throwable) {
                    esimLoader.postValue(false)
                    t.handleErrorThrowable()
                    // As in the other flows, the loader is cleared before the error is posted, so
                    // observers see loading end before they receive the failure.
                    esimResponse.postValue(Resource.error(t.message ?: t.toString()))
                }

            }
        }
    }

}

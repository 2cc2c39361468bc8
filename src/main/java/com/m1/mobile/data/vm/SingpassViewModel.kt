/*
 * Runs the Singpass steps of registration: it fetches an auth URL and session id, sends the
 * returned code with registration details to get personal data, and sends a COP update. Each
 * request runs only when isHasInternetConnection runs its block, is launched on viewModelScope,
 * and sets loader true before the repository call and false after it. The result is posted as a
 * Resource to that request's own LiveData. Non-success responses also post to
 * singpassPersonalDataErrorMessage, which all three requests share. Thrown exceptions clear loader
 * and go to handleErrorThrowable without posting any result.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.data.model.base.AppConfig
import com.m1.mobile.data.model.base.MetaResponse
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.model.request.COPDataRequest
import com.m1.mobile.data.model.request.SingpassPersonDataRequest
import com.m1.mobile.data.repository.SingpassRepository
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.ext.parseErrorResponse
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class SingpassViewModel(app: Application, private val repository: SingpassRepository) : AndroidViewModel(app),
    KoinComponent {

    /**
     * All three requests write this one field, so its value reflects whichever request last
     * started or finished.
     */
    val loader = MutableLiveData<Boolean>()

    /**
     * On success, holds url first and session_id second; either is null when the body or its data
     * is missing.
     */
    val urlObject = MutableLiveData<Resource<Pair<String?, String?>>>()

    /**
     * On success, pairs app_config from the response meta with the data record; on failure,
     * carries the same message and meta as the shared error channel.
     */
    val singpassPersonalData =
        MutableLiveData<Resource<Pair<AppConfig?, RegistrationDataRecordedObject?>?>>()

    /**
     * On success, carries the whole response body, which may be null.
     */
    val updateCOP =
        MutableLiveData<Resource<MetaResponse>>()

    /**
     * Shared error channel: it holds the server message only for HTTP 400 and an empty string for
     * other failure codes, with the parsed meta attached in both cases.
     */
    val singpassPersonalDataErrorMessage =
        MutableLiveData<Resource<MetaResponse>>()

    val errorDataRecorded = MutableLiveData<Pair<String, String>>()

    /**
     * Returns the Job of this outer coroutine, which only runs the suspend helper.
     */
    fun callGetGenerateURLAuth(
        activationCode: String?,
        sim: String?,
        msisdn: String?,
        activationToken: String?,
        isESim: Boolean?,
        sourceFlow: String
    ) = viewModelScope.launch {
        safeCallGetGenerateURLAuth(activationCode, sim, msisdn, activationToken, isESim, sourceFlow)
    }

    private suspend fun safeCallGetGenerateURLAuth(
        activationCode: String?,
        sim: String?,
        msisdn: String?,
        activationToken: String?,
        isESim: Boolean?,
        sourceFlow: String
    ) {
        // The nested launch starts a separate job on viewModelScope, so the Job returned by
        // callGetGenerateURLAuth can complete before the network request does.
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    loader.postValue(true)

                    // Calling toString() on a null argument yields the text "null", which is what
                    // the repository receives.
                    val response = repository.getGenerateAuthURL(
                        activationCode.toString(),
                        sim.toString(),
                        msisdn.toString(),
                        activationToken.toString(),
                        isESim, sourceFlow
                    )
                    // Loader is cleared before the status check, so it drops on both the success
                    // and error branches.
                    loader.postValue(false)
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        urlObject.postValue(
                            Resource.success(Pair(responseBody?.data?.url, responseBody?.data?.session_id))
                        )

                    } else {
                        val errorBody = response.errorBody()
                        val meta = errorBody.parseErrorResponse()
                        // urlObject gets the handleError text, while the shared channel below gets
                        // the raw server message rules.
                        urlObject.postValue(Resource.error(meta.handleError().toString()))
                        // For example, a 400 with message text passes that text on, while a 500
                        // passes "".
                        val message = if (response.raw().code == 400) {
                            meta?.meta?.message
                        } else ""
                        singpassPersonalDataErrorMessage.postValue(
                            Resource.error(
                                message,
                                meta = meta?.meta
                            )
                        )
                    }
                } catch (t: Throwable) {
                    loader.postValue(false)
                    t.handleErrorThrowable()
                }
            }
        }
    }

    /**
     * Unpacks registrationParamData into the full overload; when it is null every field is null,
     * sessionId becomes "" through orEmpty and isFromPortIn becomes false.
     */
    fun postPersonalData(
        code: String?,
        sourceFlow: String,
        registrationParamData: RegistrationParamData?
    ) {
        val activationCode = registrationParamData?.activationCode
        val msisdn = registrationParamData?.msisdnObject
        val sim = registrationParamData?.sim
        val activationToken = registrationParamData?.activationToken
        val isESim = registrationParamData?.isESim
        val sessionId = registrationParamData?.sessionId.orEmpty()

        // Port-in fields stay null when portInRequest is absent, matching the full overload's
        // defaults.
        val donorNumber = registrationParamData?.portInRequest?.phone_number
        val donorTelco = registrationParamData?.portInRequest?.donor_telco
        val donorType = registrationParamData?.portInRequest?.donor_type
        postPersonalData(
            code, activationCode, msisdn, sim,
            activationToken, isESim, sourceFlow, sessionId,
            donorNumber, donorTelco, donorType,
            registrationParamData?.isFromPortIn ?: false
        )
    }

    /**
     * Full overload, called directly or by the wrapper above; it does the same connection check,
     * launch and loader handling as the auth-URL request.
     */
    fun postPersonalData(
        code: String?,
        activationCode: String?,
        msisdn: String?,
        sim: String?,
        activationToken: String?,
        isESim: Boolean?,
        sourceFlow: String,
        sessionId: String, donorNumber: String? = null,
        donorTelco: String? = null, donorType: String? = null, isFromPortIn: Boolean? = null
    ) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    loader.postValue(true)

                    // Arguments are positional: the request takes sim before msisdn, the reverse
                    // of this method's parameter order.
                    val body = SingpassPersonDataRequest(
                        code, activationCode, sim, msisdn, activationToken, isESim, sourceFlow, sessionId,
                        donorNumber, donorTelco, donorType, isFromPortIn
                    )

                    val response = repository.postPersonalData(body)
                    loader.postValue(false)
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        val appConfig = responseBody?.meta?.app_config
                        val personalData = responseBody?.data
                        singpassPersonalData.postValue(
                            Resource.success(Pair(appConfig, personalData))
                        )
                    } else {
                        val errorBody = response.errorBody()
                        val meta = errorBody.parseErrorResponse()
                        val message = if (response.raw().code == 400) {
                            meta?.meta?.message
                        } else ""
                        // Both LiveData fields get the same message and meta, so an observer of
                        // either one sees the failure.
                        singpassPersonalData.postValue(
                            Resource.error(
                                message,
                                meta = meta?.meta
                            )
                        )
                        singpassPersonalDataErrorMessage.postValue(
                            Resource.error(
                                message,
                                meta = meta?.meta
                            )
                        )
                    }
                } catch (t: Throwable) {
                    // On an exception, no result is posted, so singpassPersonalData keeps its
                    // previous value.
                    loader.postValue(false)
                    t.handleErrorThrowable()
                }
            }
        }
    }

    /**
     * Returns the outer Job; the request itself runs in the job launched inside safePostUpdateCOP.
     */
    fun postUpdateCOP(
        request: COPDataRequest
    ) = viewModelScope.launch {
        safePostUpdateCOP(request)
    }

    private suspend fun safePostUpdateCOP(
        request: COPDataRequest
    ) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    loader.postValue(true)
                    val response = repository.postUpdateCOP(request)
                    loader.postValue(false)
                    if (response.isSuccessful) {
                        val responseBody = response.body()
                        updateCOP.postValue(
                            Resource.success(responseBody)
                        )
                    } else {
                        val errorBody = response.errorBody()
                        val meta = errorBody.parseErrorResponse()
                        // Unlike the shared channel, updateCOP gets the server message whatever
                        // the status code.
                        updateCOP.postValue(
                            Resource.error(
                                meta?.meta?.message
                            )
                        )
                        // Same 400-only rule as the other two requests, so the shared channel
                        // treats all failures alike.
                        val message = if (response.raw().code == 400) {
                            meta?.meta?.message
                        } else ""
                        singpassPersonalDataErrorMessage.postValue(
                            Resource.error(
                                message,
                                meta = meta?.meta
                            )
                        )
                    }
                } catch (t: Throwable) {
                    // Clears loader because the line after the repository call is skipped when the
                    // call throws.
                    loader.postValue(false)
                    t.handleErrorThrowable()
                }
            }
        }
    }
}

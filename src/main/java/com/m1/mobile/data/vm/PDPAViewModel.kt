/*
 * Holds the data for the PDPA screens: saving a consent email, loading the consent wording and
 * loading the current PDPA record. Each public call launches a coroutine on viewModelScope. The
 * email call first checks the address locally, then, like the other two, hands a block to
 * isHasInternetConnection. That block launches a second coroutine that calls PDPARepository and
 * posts a Resource to the matching LiveData. All three calls share one loading flag, pdpaLoader.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.R
import com.m1.mobile.data.model.base.AppConfig
import com.m1.mobile.data.model.pdpa.PDPAObject
import com.m1.mobile.data.model.pdpa.PDPARequest
import com.m1.mobile.data.model.pdpa.PDPAWordingObject
import com.m1.mobile.data.repository.PDPARepository
import com.m1.mobile.utils.ext.getString
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.parseErrorResponse
import com.m1.mobile.utils.ext.isValidEmail
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class PDPAViewModel(app: Application, private val repository: PDPARepository) :
    AndroidViewModel(app), KoinComponent {

    /**
     * Loading flag shared by all three requests, so an observer cannot tell which request it
     * belongs to.
     */
    val pdpaLoader: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val emailObject: MutableLiveData<Resource<String?>> = MutableLiveData()
    /**
     * On success, the first half of the pair is the response's meta app_config and the second is
     * its data; either may be null when the body is missing.
     */
    val pdpaWordingObject: MutableLiveData<Resource<Pair<AppConfig?, PDPAWordingObject?>?>> =
        MutableLiveData()
    val pdpaObject: MutableLiveData<Resource<PDPAObject?>> = MutableLiveData()

    fun callPostEmailPDPA(request: PDPARequest) = viewModelScope.launch {
        // Example: email "" with is_email true gives errorEmailEmpty. Email "" with is_email
        // false, or a null email, skips both checks and is sent. A non-empty email such as "abc"
        // that fails isValidEmail gives errorEmailValid.
        if (request.email?.isEmpty() == true && request.is_email == true) {
            pdpaLoader.postValue(false)
            emailObject.postValue(Resource.error(getString(R.string.errorEmailEmpty)))
        } else if (request.email?.isNotEmpty() == true && !request.email.isValidEmail()) {
            pdpaLoader.postValue(false)
            emailObject.postValue(Resource.error(getString(R.string.errorEmailValid)))
        } else safeCallPostEmailPDPA(request)
    }

    /**
     * The request runs in a new launch inside the block passed to isHasInternetConnection, not in
     * the caller's coroutine. Failures from postSaveEmail are caught there and handed to
     * handleErrorThrowable; emailObject gets no value in that case.
     */
    private suspend fun safeCallPostEmailPDPA(request: PDPARequest) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    val response = repository.postSaveEmail(request)
                    if (response.isSuccessful)
                        emailObject.postValue(Resource.success(""))
                    else {
                        // The error body can be read only once, so the message and the meta
                        // both come from this parse.
                        val error = response.errorBody()?.let { it.parseErrorResponse() }
                        pdpaLoader.postValue(false)
                        emailObject.postValue(
                            Resource.error(
                                error.handleError().toString(),
                                null,
                                error?.meta
                            )
                        )
                    }
                } catch (t: Throwable) {
                    pdpaLoader.postValue(false)
                    t.handleErrorThrowable()
                }
            }
        }
    }

    fun callGetPDPAWording() = viewModelScope.launch {
        safeCallGetPDPAWording()
    }

    private suspend fun safeCallGetPDPAWording() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    // The flag is set true before the request and cleared as soon as any response
                    // arrives, whether or not it succeeded.
                    pdpaLoader.postValue(true)
                    val response = repository.getWordingPDPA()
                    pdpaLoader.postValue(false)
                    if (response.isSuccessful)
                        pdpaWordingObject.postValue(
                            Resource.success(
                                Pair(
                                    response.body()?.meta?.app_config,
                                    response.body()?.data
                                )
                            )
                        )
                    else
                        pdpaWordingObject.postValue(Resource.error(response.errorBody().handleError().toString()))
                } catch (t: Throwable) {
                    // An exception skips the clear after the request, so the flag is cleared again
                    // here to avoid a loader that never stops.
                    pdpaLoader.postValue(false)
                    t.handleErrorThrowable()
                }
            }
        }
    }

    fun callGetPDPA() = viewModelScope.launch {
        safeCallGetPDPA()
    }

    /**
     * Mirrors the wording load but posts only the body's data to pdpaObject. On an error response,
     * the message from handleError is posted as a Resource error.
     */
    private suspend fun safeCallGetPDPA() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    pdpaLoader.postValue(true)
                    val response = repository.getPDPA()
                    pdpaLoader.postValue(false)
                    if (response.isSuccessful)
                        pdpaObject.postValue(Resource.success(response.body()?.data))
                    else
                        pdpaObject.postValue(Resource.error(response.errorBody().handleError().toString()))
                } catch (t: Throwable) {
                    pdpaLoader.postValue(false)
                    t.handleErrorThrowable()
                }
            }
        }
    }

}

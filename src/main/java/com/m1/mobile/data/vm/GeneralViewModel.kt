/*
 * Loads general app content (settings, page images, the about-us and critical-information pages, a
 * token and terms-and-conditions state) and exposes each result to the UI through LiveData. Each
 * public call method launches a coroutine that runs a private suspend method. That method passes a
 * lambda to isHasInternetConnection, and the lambda launches a further coroutine that calls the
 * repository. Results are wrapped in Resource.success or Resource.error and posted to the matching
 * LiveData. Most requests also toggle generalLoader, and settings, page images and the token are
 * also written to storage.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.data.model.general.GeneralObject
import com.m1.mobile.data.model.general.PageImageObject
import com.m1.mobile.data.model.general.PageObject
import com.m1.mobile.data.model.tnc.TnCRequest
import com.m1.mobile.data.repository.GeneralRepository
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Needs the Application for AndroidViewModel and a GeneralRepository for every network call;
 * M1Storage is pulled from Koin instead of being passed in.
 */
class GeneralViewModel(app: Application,
                       private val repository: GeneralRepository) : AndroidViewModel(app), KoinComponent {

    /**
     * Resolved from Koin when the view model is built, so an M1Storage binding must be registered
     * before the view model is created.
     */
    private val m1Storage: M1Storage = get()
    /**
     * Shared by every request except the terms lookup. It is set true before each call and false
     * after a response or a throw, so overlapping requests can clear it while another is still
     * pending. Because postValue coalesces, a quick true-then-false may reach observers only as
     * false.
     */
    val generalLoader = MutableLiveData<Boolean>()
    val pageImageObject = MutableLiveData<Resource<List<PageImageObject>>>()
    val generalObject = MutableLiveData<Resource<List<GeneralObject>>>()
    /**
     * Filled by both the about-us and the critical-information requests, so an observer sees
     * whichever of the two answered last.
     */
    val pageObject = MutableLiveData<Resource<PageObject>>()
    val tokenObject = MutableLiveData<Resource<String>>()
    val getTncObject = MutableLiveData<Resource<Boolean>>()
    val saveTncObject = MutableLiveData<Resource<Boolean>>()

    /**
     * Returns the outer Job. The request itself runs in a separate viewModelScope.launch inside
     * the lambda, so cancelling this Job does not stop it; clearing the view model does.
     */
    fun callGetGeneralSetting() = viewModelScope.launch {
        safeCallGetGeneralSetting()
    }

    private suspend fun safeCallGetGeneralSetting() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    generalLoader.postValue(true)
                    val response = repository.getGeneralSetting()
                    // Cleared before the success check so both the success and error branches
                    // leave the loader off.
                    generalLoader.postValue(false)
                    if (response.isSuccessful) {
                        // On a successful response the app config is read from the body and saved
                        // before the data is posted.
                        val appConfig = response.body()?.meta?.app_config
                        // A missing app config skips the save and leaves any previously stored
                        // config unchanged.
                        appConfig?.let { m1Storage.saveAppConfig(it) }
                        // A successful response with no body still posts success, with null data.
                        generalObject.postValue(Resource.success(response.body()?.data))
                    } else {
                        // The error body is turned into text by handleError and posted as an error
                        // Resource; the loader is already off here.
                        generalObject.postValue(Resource.error("${response.errorBody().handleError()}"))
                    }
                } catch (throwable: Throwable) {
                    generalLoader.postValue(false)
                    throwable.handleErrorThrowable()
                }
            }
        }
    }

    fun callGetPageImages() = viewModelScope.launch {
        safeCallGetPageImages()
    }

    private suspend fun safeCallGetPageImages() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    generalLoader.postValue(true)
                    val response = repository.getPageImages()
                    generalLoader.postValue(false)
                    if (response.isSuccessful) {
                        // Only non-null data is stored, so an empty response leaves the stored
                        // images untouched.
                        response.body()?.data?.let { m1Storage.savePageImages(it) }
                        pageImageObject.postValue(Resource.success(response.body()?.data))
                    } else {
                        pageImageObject.postValue(Resource.error("${response.errorBody().handleError()}"))
                    }
                } catch (throwable: Throwable) {
                    // On a thrown failure this path only clears the loader; pageImageObject
                    // receives nothing and no throwable handling runs.
                    generalLoader.postValue(false)
                }
            }
        }
    }

    fun callGetAboutUs() = viewModelScope.launch {
        safeCallGetAboutUs()
    }

    private suspend fun safeCallGetAboutUs() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    generalLoader.postValue(true)
                    val response = repository.getAboutUs()
                    generalLoader.postValue(false)
                    if (response.isSuccessful) {
                        // Writes to the same pageObject as the critical-information request.
                        pageObject.postValue(Resource.success(response.body()?.data))
                    } else {
                        pageObject.postValue(Resource.error("${response.errorBody().handleError()}"))
                    }
                } catch (throwable: Throwable) {
                    generalLoader.postValue(false)
                    throwable.handleErrorThrowable()
                }
            }
        }
    }

    fun callGetCriticalInformationSummary() = viewModelScope.launch {
        safeCallGetCriticalInformationSummary()
    }

    private suspend fun safeCallGetCriticalInformationSummary() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    generalLoader.postValue(true)
                    val response = repository.getCriticalInformationSummary()
                    generalLoader.postValue(false)
                    if (response.isSuccessful) {
                        // Shares pageObject with the about-us request, so the caller must know
                        // which request it last triggered.
                        pageObject.postValue(Resource.success(response.body()?.data))
                    } else {
                        pageObject.postValue(Resource.error("${response.errorBody().handleError()}"))
                    }
                } catch (throwable: Throwable) {
                    generalLoader.postValue(false)
                    throwable.handleErrorThrowable()
                }
            }
        }
    }

    fun callGetGenerateToken() = viewModelScope.launch {
        safeCallGetGenerateToken()
    }

    private suspend fun safeCallGetGenerateToken() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    generalLoader.postValue(true)
                    val response = repository.getGenerateToken()
                    generalLoader.postValue(false)
                    if (response.isSuccessful) {
                        // The token is persisted before it is posted, so observers of tokenObject
                        // can read it back from storage. A null token is passed through to both
                        // the save and the post.
                        M1Storage().saveTokenResponse(response.body()?.data?.token)
                        tokenObject.postValue(Resource.success(response.body()?.data?.token))
                    } else {
                        tokenObject.postValue(Resource.error("${response.errorBody().handleError()}"))
                    }
                } catch (throwable: Throwable) {
                    generalLoader.postValue(false)
                    throwable.handleErrorThrowable()
                }
            }
        }
    }

    fun callCallGetTnc() = viewModelScope.launch {
        safeCallGetTnc()
    }

    private suspend fun safeCallGetTnc() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    // The device id comes from the sn field of the stored login response, so a
                    // login response must already be saved for a real id to be sent.
                    val deviceId = m1Storage.getLoginResponse()?.sn.toString()
                    // This request does not touch generalLoader, so any loader shown by another
                    // call is left as it is.
                    val response = repository.getTnc(deviceId)
                    if (response.isSuccessful) {
                        // Posts the agree_to_tnc flag from the response, which is null when the
                        // body or its data is missing.
                        getTncObject.postValue(Resource.success(response.body()?.data?.agree_to_tnc))
                    } else {
                        getTncObject.postValue(Resource.error("${response.errorBody().handleError()}"))
                    }
                } catch (throwable: Throwable) {
                    throwable.handleErrorThrowable()
                }
            }
        }
    }

    fun callPostTnC() = viewModelScope.launch {
        safeCallPostSaveTnC()
    }

    private suspend fun safeCallPostSaveTnC() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    generalLoader.postValue(true)
                    // The sn from the stored login response is put into the request as is,
                    // including when it is null.
                    val request = TnCRequest(m1Storage.getLoginResponse()?.sn)
                    val response = repository.saveTnC(request)
                    generalLoader.postValue(false)
                    if (response.isSuccessful) {
                        // The result is the server's agree_to_tnc value after the save, not the
                        // value that was sent.
                        saveTncObject.postValue(Resource.success(response.body()?.data?.agree_to_tnc))
                    } else {
                        saveTncObject.postValue(Resource.error("${response.errorBody().handleError()}"))
                    }
                } catch (throwable: Throwable) {
                    generalLoader.postValue(false)
                    throwable.handleErrorThrowable()
                }
            }
        }
    }
}

/*
 * Fetches the wording object from the repository, saves it to M1Storage and applies it through
 * Utils.restringResource. It publishes the outcome through two LiveData fields: a loading flag and
 * a Resource with the data or an error message. callGetM1Wording starts safeCallGetM1Wording in
 * viewModelScope, and that function hands the request block to isHasInternetConnection. When that
 * call returns false, an I/O error is posted without showing the loader.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.R
import com.m1.mobile.data.model.wording.WordingObject
import com.m1.mobile.data.repository.WordingRepository
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class WordingViewModel(
    app: Application,
    private val repository: WordingRepository
) : AndroidViewModel(app), KoinComponent {
    /**
     * Resolved from Koin when the view model is built, and it receives each wording that arrives
     * with non-null data.
     */
    private val m1Storage: M1Storage = get()

    /**
     * Set to true just before the request, then back to false on a response or an exception.
     */
    val wordingLoader = MutableLiveData<Boolean>()
    val wordingObject = MutableLiveData<Resource<WordingObject>>()

    fun callGetM1Wording(): Job = viewModelScope.launch {
        safeCallGetM1Wording()
    }

    private suspend fun safeCallGetM1Wording() {
        // The callback runs the request only when a connection is available
        val hasInternet = isHasInternetConnection {
            // The request runs in its own viewModelScope coroutine, so it is cancelled together
            // with the view model.
            viewModelScope.launch {
                try {
                    wordingLoader.postValue(true)
                    val response = repository.getM1Wording()
                    // The loader is hidden before the success check, so both the success path and
                    // the HTTP-error path leave it false.
                    wordingLoader.postValue(false)
                    if (response.isSuccessful) {
                        // Only non-null data is saved and applied, but success is still posted
                        // below even when the data is null.
                        response.body()?.data?.let { wordingObject ->
                            m1Storage.saveWording(wordingObject)
                            Utils.restringResource(wordingObject)
                        }
                        this@WordingViewModel.wordingObject.postValue(Resource.success(response.body()?.data))
                    } else {
                        // A non-successful response becomes an error whose message is built from
                        // the error body by handleError.
                        wordingObject.postValue(Resource.error("${response.errorBody().handleError()}"))
                    }
                } catch (e: Throwable) {
                    wordingLoader.postValue(false)//hide loader if have exception
                    // Falls back to the generic I/O error text when the exception has no message.
                    wordingObject.postValue(Resource.error(e.message ?: Utils.getString(R.string.errorIOException)))
                }
            }
        }
        if (!hasInternet) {
            wordingObject.postValue(Resource.error(Utils.getString(R.string.errorIOException)))
        }
    }
}

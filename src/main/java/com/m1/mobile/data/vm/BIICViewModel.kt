/*
 * Fetches and updates BIIC settings through the repository and reports progress and results
 * through LiveData. Each public call launches a coroutine that passes the request to
 * isHasInternetConnection, which runs it inside a second viewModelScope coroutine. biicLoader goes
 * true before the request and false after it returns or throws. A successful fetch also posts the
 * body to initSwitchBIIC one second later and saves the app config from its meta.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.data.model.biic.BIICRequest
import com.m1.mobile.data.model.biic.BIICResponse
import com.m1.mobile.data.repository.BIICRepository
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import retrofit2.Response

class BIICViewModel(
    app: Application,
    private val repository: BIICRepository
) : AndroidViewModel(app), KoinComponent {

    /**
     * Shared by fetch and update; each path resets it to false both after a response and in the
     * catch block.
     */
    val biicLoader = MutableLiveData<Boolean>()
    val biicResponse = MutableLiveData<Resource<BIICResponse>>()
    /**
     * Only the fetch path posts here; the update path never does.
     */
    val initSwitchBIIC = MutableLiveData<Resource<BIICResponse>>()
    /**
     * Resolved from Koin when the ViewModel is built, not passed into the constructor.
     */
    private val m1Storage: M1Storage = get()

    fun callGetBIIC() = viewModelScope.launch        {
        safeCallGetBIIC()
    }

    private suspend fun safeCallGetBIIC() {
      isHasInternetConnection { viewModelScope.launch {
          try {
              biicLoader.postValue(true)
              val response = repository.getBIIC()
              biicLoader.postValue(false)
              if (response.isSuccessful) {
                  biicResponse.postValue(Resource.success(response.body()))
                  // Suspends without blocking, so observers get biicResponse first and the same
                  // body on initSwitchBIIC one second later.
                  delay(1000)
                  initSwitchBIIC.postValue(Resource.success(response.body()))
                  // Safe calls pass null to saveAppConfig when the body or meta is missing.
                  m1Storage.saveAppConfig(response.body()?.meta?.app_config)
              } else {
                  biicResponse.postValue(Resource.error("${response.errorBody().handleError()}"))
              }
          } catch (t: Throwable) {
              biicLoader.postValue(false)
              // Exceptions post nothing to biicResponse, so its observers see no error state for
              // them.
              t.handleErrorThrowable()
          }
      } }
    }

    fun callPostBIICUpdate(biicCall: Int?, biicSMS: Int?) = viewModelScope.launch{
        safeCallPostBIICUpdate(BIICRequest(biicCall, biicSMS))
    }

    /**
     * Same flow as the fetch, without the delayed second post or the storage write.
     */
    private suspend fun safeCallPostBIICUpdate(request: BIICRequest){
        isHasInternetConnection {viewModelScope.launch {
            try {
                var response: Response<BIICResponse>
                biicLoader.postValue(true)
                response = repository.postBIIC(request)
                biicLoader.postValue(false)
                if (response.isSuccessful) {
                    biicResponse.postValue(Resource.success(response.body()))
                } else {
                    biicResponse.postValue(Resource.error("${response.errorBody().handleError()}"))
                }
            }catch (t: Throwable) {
                biicLoader.postValue(false)
                t.handleErrorThrowable()
            }
        }}
    }
}

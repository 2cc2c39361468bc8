/*
 * Requests a billing session from PortalRepository and publishes its URL through LiveData.
 * callBillingSession starts a coroutine that calls isHasInternetConnection, whose block launches a
 * second coroutine; that coroutine raises portalLoader, awaits the repository, lowers portalLoader
 * and posts a success or error Resource to portalObject.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.data.repository.PortalRepository
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class PortalViewModel(app: Application, private val repository: PortalRepository) : AndroidViewModel(app), KoinComponent {

    private val m1Storage: M1Storage = get()

    val portalLoader = MutableLiveData<Boolean>()
    /**
     * Success carries response.body()?.data?.url, so it is null when any link of that chain is
     * null; a non-success status carries the handleError text instead, and a thrown exception
     * posts nothing here.
     */
    val portalObject = MutableLiveData<Resource<String?>>()

    fun callBillingSession() = viewModelScope.launch {
        safeCallBillingSession()
    }

    private suspend fun safeCallBillingSession(){
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    portalLoader.postValue(true)
                    val response = repository.getBillingSession()
                    portalLoader.postValue(false)
                    if (response.isSuccessful) {
                        portalObject.postValue(Resource.success(response.body()?.data?.url))
                    } else {
                        portalObject.postValue(Resource.error(response.errorBody().handleError().toString()))
                    }
                } catch (throwable: Throwable) {
                    // Needed because a throw from getBillingSession skips the reset above, which
                    // would leave the loader stuck at true.
                    portalLoader.postValue(false)
                    throwable.handleErrorThrowable()
                }
            }
        }

    }
}

/*
 * Loads a page of booth locations from the repository and publishes it through LiveData. Each call
 * launches a coroutine that goes through isHasInternetConnection, runs the request with the loader
 * flag raised, then posts a success or error Resource to the list.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.data.model.locate.BoothLocationObject
import com.m1.mobile.data.repository.BoothLocatorRepository
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class BoothLocatorViewModel(app: Application, private val repository: BoothLocatorRepository) :
    AndroidViewModel(app), KoinComponent {

    /**
     * True while a request is in flight and set back to false on both a returned response and a
     * thrown exception.
     */
    val boothLocatorLoader = MutableLiveData<Boolean>()
    val boothLocatorList = MutableLiveData<Resource<List<BoothLocationObject>>>()

    fun callGetBoothLocatorList(page: Int, search: String, lon: Double, lat: Double) = viewModelScope.launch {
        safeCallGetBoothLocatorList(page, search, lon, lat)
    }

    private suspend fun safeCallGetBoothLocatorList(page: Int, search: String, lon: Double, lat: Double) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    boothLocatorLoader.postValue(true)
                    // Page and coordinates are passed as strings, with longitude before latitude
                    // as in this method's parameters.
                    val response = repository.getBoothLocatorList(page.toString(), search, lon.toString(), lat.toString())
                    boothLocatorLoader.postValue(false)
                    if (response.isSuccessful) {
                        // A null body yields a success Resource with null data.
                        boothLocatorList.postValue(Resource.success(response.body()?.getData()))
                    } else {
                        boothLocatorList.postValue(Resource.error("${response.errorBody().handleError()}"))
                    }
                } catch (t: Throwable) {
                    // A thrown exception resets the loader but posts nothing to boothLocatorList,
                    // so observers keep its previous value.
                    boothLocatorLoader.postValue(false)
                    t.handleErrorThrowable()
                }
            }
        }
    }
}

/*
 * Holds OneMap address-lookup state for the UI in LiveData and maps a list position to a postal
 * code. Each public call launches in viewModelScope and passes its work to
 * isHasInternetConnection, which launches a nested coroutine in the same scope.
 */
package com.m1.mobile.onemap

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.data.model.onemap.OneMapResult
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class OneMapViewModel(app: Application,
                      private val repository: OneMapRepository,
): AndroidViewModel(app), KoinComponent {

    var authToken: String? = null
    val oneMapResult = MutableLiveData<Resource<List<OneMapResult>>>()
    val loader = MutableLiveData<Boolean>()
    val oneMapResultList = MutableLiveData<Resource<Array<String>>>()
    /**
     * Read by getPostalCodeByPosition; it starts empty, so every position gives "" until the array
     * is replaced.
     */
    var postalCodeResultList: Array<String> = arrayOf()

    fun getTokenOneMap() = viewModelScope.launch {
        safeCallGetTokenOneMap()
    }

    private suspend fun safeCallGetTokenOneMap() {
        isHasInternetConnection {
            viewModelScope.launch {
            }
        }
    }

    fun getAddressLookup(searchVal: String) = viewModelScope.launch {
        safeCallGetAddressLookup(searchVal)
    }

    private suspend fun safeCallGetAddressLookup(searchVal: String) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    // Shows the loader; if anything throws, the catch hides it again and passes
                    // the error to handleErrorThrowable.
                    loader.postValue(true)
                } catch (e: Throwable) {
                    loader.postValue(false)
                    e.handleErrorThrowable()
                }
            }
        }
    }

    /**
     * Returns "" for "NIL" entries and for positions past the end; for ["123456","NIL"], position
     * 0 gives "123456", and positions 1 and 2 give "".
     */
    fun getPostalCodeByPosition(position: Int): String {
        return if (postalCodeResultList.size > position) {
            if (postalCodeResultList[position] == "NIL")
                ""
            else
                postalCodeResultList[position]
        } else {
            ""
        }
    }
}

/*
 * Loads a promotion list or a single promotion detail from PromotionRepository and publishes them
 * through LiveData. Both public calls follow one pattern: a viewModelScope coroutine calls
 * isHasInternetConnection, whose block launches another coroutine that raises the shared
 * promotionLoader, awaits the repository, lowers the loader and posts a success or error Resource.
 * Because both requests share one loader, whichever finishes first can set it to false while the
 * other is still running.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.data.model.promotions.PromotionObject
import com.m1.mobile.data.repository.PromotionRepository
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class PromotionViewModel(app: Application, private val repository: PromotionRepository) : AndroidViewModel(app), KoinComponent {

    val promotionLoader = MutableLiveData<Boolean>()
    val promotionList = MutableLiveData<Resource<List<PromotionObject>?>>()
    /**
     * Receives only detail results; list results go to promotionList, so the two requests never
     * overwrite each other's data.
     */
    val promotionObject = MutableLiveData<Resource<PromotionObject?>>()

    fun callGetPromotionList() = viewModelScope.launch { safeCallGetPromotionList() }

    private suspend fun safeCallGetPromotionList(){
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    promotionLoader.postValue(true)
                    val response = repository.getPromotionList()
                    promotionLoader.postValue(false)
                    if (response.isSuccessful) {
                        promotionList.postValue(Resource.success(response.body()?.data))
                    } else {
                        promotionList.postValue(Resource.error(response.errorBody().handleError().toString()))
                    }
                } catch (throwable: Throwable) {
                    promotionLoader.postValue(false)
                    throwable.handleErrorThrowable()
                }
            }
        }
    }

    fun callGetPromotionDetail(id: Int?) = viewModelScope.launch { safeCallGetPromotionDetail(id) }

    private suspend fun safeCallGetPromotionDetail(id: Int?){
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    promotionLoader.postValue(true)
                    // id.toString() turns a null id into the text "null", so
                    // callGetPromotionDetail(null) passes "null" to the repository and
                    // callGetPromotionDetail(7) passes "7".
                    val response = repository.getPromotionDetail(id.toString())
                    promotionLoader.postValue(false)
                    if (response.isSuccessful) {
                        promotionObject.postValue(Resource.success(response.body()?.data))
                    } else {
                        promotionObject.postValue(Resource.error(response.errorBody().handleError().toString()))
                    }
                } catch (throwable: Throwable) {
                    // Resets the loader because a throw skips the reset after the request; the
                    // exception goes to handleErrorThrowable and promotionObject keeps its
                    // previous value.
                    promotionLoader.postValue(false)
                    throwable.handleErrorThrowable()
                }
            }
        }
    }
}

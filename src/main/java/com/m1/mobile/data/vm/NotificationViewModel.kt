/*
 * Exposes notification list, detail, delete and mark-read requests from NotificationRepository to
 * the UI through LiveData. Each public call launches a coroutine that runs its private suspend
 * helper. That helper passes its work to isHasInternetConnection, and inside that block launches
 * the actual repository request in viewModelScope. List and detail requests toggle
 * notificationLoader around the call and post a success or error Resource, while delete and read
 * requests post only errors, into notificationObject. Thrown exceptions go to handleErrorThrowable
 * rather than to any LiveData.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.data.model.notifications.NotificationObject
import com.m1.mobile.data.repository.NotificationRepository
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class NotificationViewModel(app :Application, private val repository: NotificationRepository):
    AndroidViewModel(app),
    KoinComponent {

    /**
     * Set to true before a list or detail request and to false once it returns or throws; delete
     * and read requests leave it untouched.
     */
    val notificationLoader = MutableLiveData<Boolean>()
    val notificationList = MutableLiveData<Resource<List<NotificationObject>>>()
    /**
     * Shared by the detail, delete and read requests, so an observer sees a delete or read failure
     * as a detail error.
     */
    val notificationObject = MutableLiveData<Resource<NotificationObject>>()

    /**
     * The returned Job covers only the outer launch; the request runs in a separate viewModelScope
     * launch, so joining or cancelling this Job does not track the network call.
     */
    fun callGetNotificationList(): Job = viewModelScope.launch { safeCallGetNotificationList() }
    private suspend fun safeCallGetNotificationList() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    notificationLoader.postValue(true)
                    val apiResult = repository.getNotificationList()
                    // Posted before the success check so the loader clears for both successful and
                    // HTTP error responses.
                    notificationLoader.postValue(false)
                    if (apiResult.isSuccessful) {
                        // A missing body yields a success Resource holding null data.
                        notificationList.postValue(Resource.success(apiResult.body()?.data))
                    } else {
                        notificationList.postValue(Resource.error(apiResult.errorBody().handleError().toString()))
                    }
                } catch (e: Throwable) {
                    // Clears the loader when the request throws; the list keeps its previous
                    // value.
                    notificationLoader.postValue(false)
                    e.handleErrorThrowable()
                }
            }
        }
    }

    fun callGetNotificationDetail(id :String?): Job = viewModelScope.launch { safeCallGetNotificationDetail(id) }
    private suspend fun safeCallGetNotificationDetail(id :String?) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    notificationLoader.postValue(true)
                    // A null id becomes the string "null" through toString.
                    val apiResult = repository.getNotificationDetail(id.toString())
                    notificationLoader.postValue(false)
                    if (apiResult.isSuccessful) {
                        notificationObject.postValue(Resource.success(apiResult.body()?.data))
                    } else {
                        notificationObject.postValue(Resource.error(apiResult.errorBody().handleError().toString()))
                    }
                } catch (e: Throwable) {
                    notificationLoader.postValue(false)
                    e.handleErrorThrowable()
                }
            }
        }
    }

    fun callDeleteNotification(id :String?): Job = viewModelScope.launch { safeCallDeleteNotification(id) }
    private suspend fun safeCallDeleteNotification(id :String?) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    val apiResult = repository.deleteNotification(id.toString())
                    // Only failures are reported; a successful delete posts nothing.
                    if (!apiResult.isSuccessful) {
                        notificationObject.postValue(Resource.error(apiResult.errorBody().handleError().toString()))
                    }
                } catch (e: Throwable) {
                    e.handleErrorThrowable()
                }
            }
        }
    }

    fun callPostReadNotification(id :String?): Job = viewModelScope.launch { safeCallPostReadNotification(id) }
    private suspend fun safeCallPostReadNotification(id :String?) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    val apiResult = repository.postReadNotification(id.toString())
                    // Only failures are reported; a successful read mark posts nothing.
                    if (!apiResult.isSuccessful) {
                        notificationObject.postValue(Resource.error(apiResult.errorBody().handleError().toString()))
                    }
                } catch (e: Throwable) {
                    e.handleErrorThrowable()
                }
            }
        }
    }

}

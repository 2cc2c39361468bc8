/*
 * Asks the repository to reactivate the SIM and clears homeLoader on every outcome. On success it
 * posts true to reactivateSIMObject, and a thrown error goes to handleErrorThrowable.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

suspend fun HomeViewModel.postReactivateSIMCoroutine() {
    try {
        val response = repository.postReactivateSIM()
        if (response.isSuccessful) {
            homeLoader.postValue(false)
            reactivateSIMObject.postValue(true)
        } else {
            homeLoader.postValue(false)
            // A failed reactivation reports its error through enable5GObject, since
            // reactivateSIMObject only ever receives true.
            enable5GObject.postValue(Resource.error(response.errorBody().handleError().toString()))
        }
    } catch (t: Throwable) {
        homeLoader.postValue(false)
        t.handleErrorThrowable()
    }
}

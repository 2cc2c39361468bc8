/*
 * Loads EID document types for an activation code and flow, stores the first returned entry as
 * selectedDocument, and posts the list after mapping it through getRegistrationTypeSingapore.
 * Loader handling and error handling follow the same pattern as the other registration fetches.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

internal suspend fun RegistrationViewModel.getEIDTypesWork(activationCode: String, sourceFlow: String, isFromPortIn: Boolean) {
    try {
        registrationLoader.postValue(true)
        val response = repository.getEIDTypes(activationCode, sourceFlow, isFromPortIn)
        registrationLoader.postValue(false)
        if (response.isSuccessful) {
            // Preselect the first document only when the list has entries; otherwise keep the current selection
            if (response.body()?.data != null && response.body()?.data!!.isNotEmpty()) selectedDocument = response.body()!!.data[0]
            // filterNotNull runs only when getRegistrationTypeSingapore returns a non-null list;
            // otherwise success is posted with null data.
            registrationTypeList.postValue(Resource.success(getRegistrationTypeSingapore(response.body()?.data)?.filterNotNull()))
        } else {
            registrationTypeList.postValue(Resource.error(response.errorBody().handleError().toString()))
        }
    } catch (t: Throwable) {
        registrationLoader.postValue(false)
        t.handleErrorThrowable()
    }
}

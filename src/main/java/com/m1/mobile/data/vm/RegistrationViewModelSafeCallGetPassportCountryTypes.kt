/*
 * Fetches the document-type options for a parent slug and preselects the first returned option as
 * selectedDocument. It then posts the list to countryTypeList, with a divider row after
 * show_index_dots, paired with that index. The loader is hidden as soon as the response arrives,
 * before either branch runs. Error bodies become an error Resource.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.registration.RegistrationTypeObject
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

internal suspend fun RegistrationViewModel.getPassportCountryTypesWork(
    parentSlug: String,
    activationCode: String,
    sourceFlow: String,
    isFromPortIn: Boolean
) {
    try {
        registrationLoader.postValue(true)
        val response = repository.callGetPassportCountryTypes(parentSlug, activationCode, sourceFlow, isFromPortIn)

        registrationLoader.postValue(false)

        if (response.isSuccessful) {

            if (response.body()?.data?.isNotEmpty() == true) {
                // Only a non-empty list replaces selectedDocument, so an empty or missing list
                // keeps the earlier choice. getKYCRetrieveDataWork later sends that choice's slug.
                selectedDocument = response.body()!!.data?.get(0)
            }

            val showIndexDots = response.body()?.meta?.app_config?.show_index_dots ?: "0"
            val countryTypeResponseWithIndex =
                response.body()?.data?.toMutableList()
            // The same divider rule applies as for nationalities: "0" places the row at index 1.
            // Both toInt and add can throw, and either failure lands in the catch.
            countryTypeResponseWithIndex?.add( showIndexDots.toInt() + 1, RegistrationTypeObject(name = "---------------") )

            countryTypeList.postValue(
                Resource.success(
                    Pair(countryTypeResponseWithIndex.orEmpty(), showIndexDots.toInt())
                ),
            )

        } else {
            countryTypeList.postValue(
                Resource.error(
                    msg = "${response.errorBody().handleError()}"
                ),
            )
        }
    } catch (throwable: Throwable) {
        registrationLoader.postValue(false)
        throwable.handleErrorThrowable()
    }
}

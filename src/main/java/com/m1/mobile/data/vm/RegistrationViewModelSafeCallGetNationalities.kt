/*
 * Loads the nationality list, inserts a divider entry after the position given by the server's
 * show_index_dots, and posts the list with that index to nationalitiesList. A failed response
 * posts an error that carries the parsed message and meta. An exception hides the loader and goes
 * to handleErrorThrowable.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.country.CountryObject
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.parseErrorResponse
import com.m1.mobile.utils.network.Resource

internal suspend fun RegistrationViewModel.getNationalitiesWork() {
    try {
        registrationLoader.postValue(true)
        val response = repository.getNationalities()

        if (response.isSuccessful) {
            registrationLoader.postValue(false)

            val showIndexDots = response.body()?.meta?.app_config?.show_index_dots ?: "0"
            val countryList = response.body()?.data?.toMutableList()
            // With show_index_dots "2" the divider lands at index 3, and a missing value defaults
            // to "0", which puts it at index 1. A non-numeric value, or an index above the list
            // size, throws and ends in the catch.
            countryList?.add( showIndexDots.toInt() + 1, CountryObject(name = "---------------") )

            nationalitiesList.postValue(
                Resource.success(Pair(countryList.orEmpty(), showIndexDots.toInt())),
            )

        } else {
            // The error body is read once, here; its meta and message both come from the parse.
            val errorResponse = response.errorBody()?.parseErrorResponse()

            registrationLoader.postValue(false)
            nationalitiesList.postValue(
                Resource.error(
                    msg = "${errorResponse.handleError()}",
                    meta = errorResponse?.meta
                )
            )
        }
    } catch (throwable: Throwable) {
        registrationLoader.postValue(false)
        throwable.handleErrorThrowable()
    }
}

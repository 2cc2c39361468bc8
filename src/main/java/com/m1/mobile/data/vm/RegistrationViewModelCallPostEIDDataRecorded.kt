/*
 * Unpacks the optional RegistrationParamData into separate fields and sends them, with the three
 * document parts, to repository.postEIDDataRecorded. A success posts a pair of app_config and data
 * to registrationDataRecorded. An HTTP error posts the handleErrorDataRecorded result to
 * errorDataRecorded. A thrown exception only clears the loader and calls handleErrorThrowable.
 */
package com.m1.mobile.data.vm

import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.utils.ext.handleErrorDataRecorded
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.network.Resource

import kotlin.Pair

import okhttp3.MultipartBody

/**
 * Uploads the recorded EID data with the identity documents and publishes the result.
 * When coming from registration, the loader stays visible after a successful upload.
 */
internal suspend fun RegistrationViewModel.postEIDDataRecordedWork(
    registrationParamData: RegistrationParamData?,
    frontDoc: MultipartBody.Part?,
    backDoc: MultipartBody.Part?,
    profileDoc: MultipartBody.Part?,
    sourceFlow: String?
) {
    try {
        registrationLoader.postValue(true)
        // When registrationParamData or its videoId is null, toString gives the text "null", while
        // slug falls back to an empty string through orEmpty.
        val videoId = registrationParamData?.videoId.toString()
        val slug = registrationParamData?.slug.orEmpty()
        val simSerialNumber = registrationParamData?.sim
        val msisdn = registrationParamData?.msisdnObject
        val codeTurBon = registrationParamData?.activationCode
        val activationToken = registrationParamData?.activationToken
        val phoneNumberPortin = registrationParamData?.portInRequest?.phone_number
        val donorTelcoPortin = registrationParamData?.portInRequest?.donor_telco
        val donorTypePortin = registrationParamData?.portInRequest?.donor_type
        // The comparison with true makes a null data object or null flag count as false.
        val isFromPortIn = registrationParamData?.isFromPortIn == true
        val response = repository.postEIDDataRecorded(videoId, slug,
            frontDoc, backDoc, profileDoc,
            simSerialNumber, msisdn, codeTurBon, activationToken,
            sourceFlow, phoneNumberPortin, donorTelcoPortin, donorTypePortin, isFromPortIn)
        if (response.isSuccessful) {
            if (!isFromRegistration()) {
                registrationLoader.postValue(false)
            }
            // Either part of the pair can be null if the body, meta or data is missing.
            val metaResponse = response.body()?.meta?.app_config
            val data = response.body()?.data
            registrationDataRecorded.postValue(Resource.success(Pair(metaResponse, data)))
        } else {
            // Unlike the success path, an HTTP error always clears the loader, whatever the source
            // flow.
            registrationLoader.postValue(false)
            val errorResponse = response.errorBody().handleErrorDataRecorded()
            errorDataRecorded.postValue(errorResponse)
        }
    } catch (throwable: Throwable) {
        registrationLoader.postValue(false)
        throwable.handleErrorThrowable()
    }
}

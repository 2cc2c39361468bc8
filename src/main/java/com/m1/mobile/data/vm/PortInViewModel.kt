/*
 * Runs a port-in flow against a repository and publishes each outcome through LiveData that the UI
 * observes. Each request runs in a coroutine started in viewModelScope inside the
 * isHasInternetConnection block. It raises loader around the call and posts a Resource success or
 * error to the matching stream. Donor lookups feed donorList, OTP generation and verification feed
 * generateOTP and verifyOTP, and port-in creation, the latest-port-in lookup and validate all
 * write to portIn. Exceptions clear loader and go to handleErrorThrowable rather than to any
 * stream, so those observers receive nothing for them.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.R
import com.m1.mobile.data.mapper.toPortIn
import com.m1.mobile.data.model.portin.DonorObject
import com.m1.mobile.data.model.portin.GenerateOTPObject
import com.m1.mobile.data.model.portin.PortIn
import com.m1.mobile.data.model.portin.VerifyOTPObject
import com.m1.mobile.data.repository.PortInRepository
import com.m1.mobile.utils.ext.getString
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class PortInViewModel(app: Application, private val repository: PortInRepository) : AndroidViewModel(app), KoinComponent {
    /**
     * Set true just before each repository call and false after it returns or throws. All requests
     * share it, so one finishing can clear it while another is still running. Because postValue is
     * used, quick successive values can be merged, so only the latest reaches observers.
     */
    val loader: MutableLiveData<Boolean> = MutableLiveData()
    val donorList: MutableLiveData<Resource<List<DonorObject?>?>> = MutableLiveData()
    val portIn: MutableLiveData<Resource<PortIn?>?> = MutableLiveData()
    val generateOTP: MutableLiveData<Resource<GenerateOTPObject?>?> = MutableLiveData()
    val verifyOTP: MutableLiveData<Resource<VerifyOTPObject?>?> = MutableLiveData()

    /**
     * Returns the outer Job, but any request is started by a second viewModelScope.launch inside
     * isHasInternetConnection, so that coroutine is not a child of the returned Job, and
     * cancelling or joining it does not cover the request.
     */
    fun callGetDonorList() = viewModelScope.launch {
        safeCallGetDonorList()
    }

    private suspend fun safeCallGetDonorList() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    loader.postValue(true)
                    val response = repository.getDonorList()
                    loader.postValue(false)
                    if (response.isSuccessful) {
                        // The posted data may be null when the body or its data is absent. Error
                        // bodies go through handleError and are posted as their string form.
                        donorList.postValue(Resource.success(response.body()?.data))
                    } else {
                        donorList.postValue(Resource.error(response.errorBody().handleError().toString()))
                    }
                } catch (t: Throwable) {
                    loader.postValue(false)
                    t.handleErrorThrowable()
                }
            }

        }
    }

    fun callPostCreatePortIn(phoneNumber: String, donorTelco: String, donorType: String, donorCode: String) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    loader.postValue(true)
                    val response = repository.postCreatePortIn(phoneNumber, donorTelco, donorType)
                    loader.postValue(false)
                    if (response.isSuccessful) {
                        // Mapped with toPortIn(false), while callGetLatestPortIn maps with
                        // toPortIn(true). Both land in portIn, but through different mapper flags.
                        portIn.postValue(Resource.success(response.body()?.toPortIn(false)))
                    } else {
                        portIn.postValue(Resource.error(response.errorBody().handleError().toString()))
                    }
                } catch (t: Throwable) {
                    loader.postValue(false)
                    t.handleErrorThrowable()
                }
            }
        }
    }

    /**
     * Same two-level launch as callGetDonorList: the returned Job does not track the request
     * coroutine.
     */
    fun callPostGenerateOTP(phoneNumber: String, donorTelco: String, donorType: String) = viewModelScope.launch {
        safeCallPostGenerateOTP(phoneNumber, donorTelco, donorType)
    }

    private suspend fun safeCallPostGenerateOTP(phoneNumber: String, donorTelco: String, donorType: String) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    loader.postValue(true)
                    val response = repository.postGenerateOTPPortIn(phoneNumber, donorTelco, donorType)
                    loader.postValue(false)
                    if (response.isSuccessful) {
                        // Copies the retry flag from meta.app_config into the data before it is
                        // posted. If data is null the assignment is skipped, and if the meta chain
                        // is null the flag is set to null.
                        response.body()?.data?.isRetry = response.body()?.meta?.app_config?.show_retry_button
                        generateOTP.postValue(Resource.success(response.body()?.data))
                    } else {
                        generateOTP.postValue(Resource.error(response.errorBody().handleError().toString()))
                    }
                } catch (t: Throwable) {
                    loader.postValue(false)
                    t.handleErrorThrowable()
                }
            }
        }
    }

    /**
     * Only the OTP is sent; the phone number and donor details given to callPostGenerateOTP are
     * not passed again.
     */
    fun callPostVerifyOTP(otpNumber: String) = viewModelScope.launch {
        safeCallPostVerifyOTP(otpNumber)
    }

    private suspend fun safeCallPostVerifyOTP(otpNumber: String) {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    loader.postValue(true)
                    val response = repository.postVerifyOTPPortIn(otpNumber)
                    loader.postValue(false)
                    if (response.isSuccessful) {
                        verifyOTP.postValue(Resource.success(response.body()?.data))
                    } else {
                        verifyOTP.postValue(Resource.error(response.errorBody().handleError().toString()))
                    }
                } catch (t: Throwable) {
                    loader.postValue(false)
                    t.handleErrorThrowable()
                }
            }
        }
    }

    /**
     * Like callPostCreatePortIn, this returns Unit and calls isHasInternetConnection directly,
     * with no outer coroutine.
     */
    fun callGetLatestPortIn() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    loader.postValue(true)
                    val response = repository.getLatestPortin()
                    loader.postValue(false)
                    if (response.isSuccessful) {
                        portIn.postValue(Resource.success(response.body()?.toPortIn(true)))
                    } else {
                        // A failed lookup here posts its error to portIn, so portIn observers
                        // see it.
                        portIn.postValue(Resource.error(response.errorBody().handleError().toString()))
                    }
                } catch (t: Throwable) {
                    loader.postValue(false)
                    t.handleErrorThrowable()
                }
            }
        }
    }

    /**
     * Maps each donor to donor_name.toString(), so a null donor or null name becomes the text
     * "null": [A, null] gives ["A", "null"]. A null list throws NullPointerException from the !!
     * operator.
     */
    fun getListStringFromTypes(list: List<DonorObject?>?): Array<String?> = list?.map { it?.donor_name.toString() }!!.toTypedArray()

    /**
     * Checks run in order and stop at the first failure, which posts that rule's message to portIn
     * and returns false. A true result posts nothing.
     */
    fun validate(phoneNumber: String, donorCode: String): Boolean {
        return when {
            phoneNumber.isEmpty() -> {
                portIn.postValue(Resource.error(getString(R.string.errorPortinPhoneNumber)))
                false
            }
            // "1234567" has length 7 and fails here, while "12345678" passes. An empty string is
            // caught by the earlier check and gets its own message.
            phoneNumber.length < 8 -> {
                portIn.postValue(Resource.error(getString(R.string.errorPortinPhoneNumberLength)))
                false
            }
            // Compared as the exact string "-1"; any other donorCode, including an empty one,
            // passes.
            donorCode == "-1" -> {
                portIn.postValue(Resource.error(getString(R.string.errorDonorRequired)))
                false
            }
            else -> true
        }
    }

}

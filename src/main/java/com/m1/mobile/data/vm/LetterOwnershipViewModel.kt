/*
 * Requests a PDF for an msisdn from the injected ApiService using Retrofit's asynchronous enqueue.
 * lowLoader goes true before the call and false in each callback. lowPDFObject receives either the
 * raw ResponseBody or an error message.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.m1.mobile.data.api.ApiService
import com.m1.mobile.data.model.request.DownloadLoWRequest
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.network.Resource
import okhttp3.ResponseBody
import org.koin.core.component.KoinComponent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LetterOwnershipViewModel(app: Application, private val
api: ApiService): AndroidViewModel(app), KoinComponent {
    val lowLoader = MutableLiveData<Boolean>()
    /**
     * The body stream is passed on unread, so reading it is left to the observer.
     */
    val lowPDFObject = MutableLiveData<Resource<ResponseBody>>()

    fun downloadPDFLoW(msisdn: String) {
        lowLoader.postValue(true)
        val call = api.downloadPDFLetterOwnership(DownloadLoWRequest(msisdn));
        // When the call is null, nothing is enqueued and lowLoader stays true.
        if (call != null) {
            call.enqueue(object : Callback<ResponseBody> {
                // Non-2xx replies also arrive here; their error body is turned into a message by
                // handleError.
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    if (response.isSuccessful)
                    {
                        lowLoader.postValue(false)
                        lowPDFObject.postValue(Resource.success(response.body()))
                    } else {
                        lowLoader.postValue(false)
                        lowPDFObject.postValue(
                            Resource.error(
                                response.errorBody().handleError().toString()
                            )
                        )
                    }
                }

                // Called when no HTTP response was obtained or it could not be processed; a null
                // message becomes "null".
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    lowLoader.postValue(false)
                    lowPDFObject.postValue(
                        Resource.error(
                            t.message.toString()
                        )
                    )
                }
            })
        }
    }
}

/*
 * Loads the invoice history through the repository and downloads invoice PDFs through an
 * ApiService, reporting results in LiveData. loader goes true when a request starts and false on
 * each outcome. invoiceHistoryList receives a success or error Resource. downloadFile receives a
 * status message. The history fetch runs in viewModelScope only when isHasInternetConnection
 * invokes its block. The PDF download makes a blocking Retrofit call on a plain Thread, then
 * saveToFile writes the body to disk. Every update uses postValue because it may run off the main
 * thread.
 */
package com.m1.mobile.data.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.m1.mobile.M1Application
import com.m1.mobile.data.api.ApiService
import com.m1.mobile.data.model.invoice.InvoiceHistoryObject
import com.m1.mobile.data.model.request.DownloadInvoicePDFRequest
import com.m1.mobile.data.repository.InvoiceHistoryRepository
import com.m1.mobile.utils.ext.handleError
import com.m1.mobile.utils.ext.handleErrorThrowable
import com.m1.mobile.utils.ext.isHasInternetConnection
import com.m1.mobile.utils.network.Resource
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream

class InvoiceHistoryViewModel(app: Application, private val repository: InvoiceHistoryRepository) :
    AndroidViewModel(app), KoinComponent {
    /**
     * Resolved from Koin when the view model is built. It is used only by the PDF download; the
     * history fetch goes through the repository instead.
     */
    private val provideApiService: ApiService = get()

    /**
     * Shared by the history and download paths.
     */
    val loader = MutableLiveData<Boolean>()
    val invoiceHistoryList = MutableLiveData<Resource<List<InvoiceHistoryObject>>>()
    val downloadFile = MutableLiveData<Resource<String>>()

    fun getInvoiceHistory() = viewModelScope.launch {
        safeCallGetInvoiceHistory()
    }

    /**
     * Exceptions go to handleErrorThrowable after the loader is cleared, and invoiceHistoryList is
     * not updated in that case.
     */
    private suspend fun safeCallGetInvoiceHistory() {
        isHasInternetConnection {
            viewModelScope.launch {
                try {
                    loader.postValue(true)
                    val response = repository.getInvoiceHistory()
                    loader.postValue(false)
                    // body()?.data can be null, so a success Resource may carry a null list.
                    if (response.isSuccessful) invoiceHistoryList.postValue(Resource.success(response.body()?.data))
                    else invoiceHistoryList.postValue(
                        Resource.error(
                            response.errorBody().handleError().toString()
                        )
                    )
                } catch (t: Throwable) {
                    loader.postValue(false)
                    t.handleErrorThrowable()
                }
            }
        }
    }

    fun downloadInvoicePDF(filePath: String, invoiceNumber: String) {
        viewModelScope.launch {
            loader.postValue(true);

            // execute() blocks the calling thread, so the request runs on its own Thread.
            Thread {

                try {
                    val response =
                        provideApiService.postDownloadPDFInvoice(
                            DownloadInvoicePDFRequest(
                                filePath,
                                invoiceNumber
                            )
                        ).execute()

                    if (response.isSuccessful) {
                        loader.postValue(false);

                        // A null body skips saving, but the success message below is still posted.
                        response.body()?.byteStream()
                            ?.let { saveToFile(it, "${invoiceNumber}.pdf") }
                        downloadFile.postValue(Resource.success("Download successful. Please check download folder in your File Manager."))
                    } else {
                        loader.postValue(false);
                        downloadFile.postValue(Resource.error(response.message().toString()))
                    }
                } catch (e: Exception) {
                    loader.postValue(false)
                    e.printStackTrace()
                    // A null message becomes the text "null".
                    downloadFile.postValue(Resource.error(e.message.toString()))
                }

            }.start()

        }
    }

    // Copies the stream into the app's external files directory and returns the number of bytes written.
    @Throws(FileNotFoundException::class)
    private fun saveToFile(stream: InputStream, file: String): Long =
        stream.use { input ->
            val externalFilesDir = M1Application.applicationContext().getExternalFilesDir(null)
            externalFilesDir?.mkdirs()
            // Writes "<invoiceNumber>.pdf" and replaces any existing file of that name, because
            // FileOutputStream truncates it.
            FileOutputStream(File(externalFilesDir, file)).use { output ->
                input.copyTo(output)
            }
        }
}

/*
 * Forwards invoice listing and PDF invoice download requests to ApiHelper unchanged.
 */
package com.m1.mobile.data.repository

import com.m1.mobile.data.api.ApiHelper

class InvoiceHistoryRepository constructor(private val apiHelper: ApiHelper) {

    suspend fun getInvoiceHistory() = apiHelper.getInvoiceHistory()

    /**
     * The path and invoice number are both Strings, so their order must match.
     */
    suspend fun postDownloadPDFInvoice(filePath: String, invoiceNumber: String) = apiHelper.postDownloadPDFInvoice(filePath, invoiceNumber)
}

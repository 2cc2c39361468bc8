/*
 * Holds a file path and an invoice number, both nullable and required.
 */
package com.m1.mobile.data.model.request

class DownloadInvoicePDFRequest(
    val file_path: String?,
    val invoice_number: String?
)

/*
 * Invoice history row mapped by Gson; amounts, dates and the period stay nullable raw strings, not
 * parsed numbers.
 */
package com.m1.mobile.data.model.invoice

import com.google.gson.annotations.SerializedName

/**
 * JSON keys are PascalCase, mapped onto properties such as invoicePeriod and links by annotation.
 */
class InvoiceHistoryObject(
    @SerializedName("InvoiceNumber") val InvoiceNumber: String?,
    @SerializedName("InvoicePeriod") val invoicePeriod: String?,
    @SerializedName("InvoiceDate") val InvoiceDate: String?,
    @SerializedName("TotalExclusive") val TotalExclusive: String?,
    @SerializedName("Taxes") val Taxes: String?,
    @SerializedName("Total") val Total: String?,
    @SerializedName("Links") val links: List<FileLinksObject>
)

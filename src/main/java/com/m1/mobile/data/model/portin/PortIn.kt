/*
 * Flat record of a phone number, donor details, status, message, colour and creation time, plus
 * prepaid, postpaid, latest and failed flags; no serialization names are set.
 */
package com.m1.mobile.data.model.portin

class PortIn (
    val phoneNumber: String?,
    val donorId: String?,
    val donorName: String?,
    val status: String?,
    val message : String?,
    val statusColor : String?,
    val createdAt: String?,
    val donorType: String?,
    val postpaidEnabled: Boolean?,
    val prepaidEnabled: Boolean?,
    val isLatestPortin: Boolean?,
    val isHasLatestPortin: Boolean?,
    val isFailed: Boolean?
)

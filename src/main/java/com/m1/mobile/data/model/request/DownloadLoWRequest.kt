/*
 * Wraps a single nullable msisdn as the only field of a request body.
 */
package com.m1.mobile.data.model.request

class DownloadLoWRequest(
    val msisdn: String?
)

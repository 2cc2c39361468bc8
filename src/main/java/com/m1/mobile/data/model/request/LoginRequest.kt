/*
 * source_flow defaults to null, so two-argument construction leaves it unset.
 */
package com.m1.mobile.data.model.request

class LoginRequest(
    val msisdn: String?,
    val source: String?,
    val source_flow: String? = null
)

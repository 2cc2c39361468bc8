/*
 * Holds one nullable msisdn value, which has no default and must be passed.
 */
package com.m1.mobile.data.model.request

class RefreshTokenRequest(
    val msisdn: String?
)

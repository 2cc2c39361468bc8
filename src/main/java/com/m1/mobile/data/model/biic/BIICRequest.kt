/*
 * Request body that sends the call and SMS settings as nullable integers.
 */
package com.m1.mobile.data.model.biic

class BIICRequest(
    val biic_call: Int?,
    val biic_sms: Int?
)

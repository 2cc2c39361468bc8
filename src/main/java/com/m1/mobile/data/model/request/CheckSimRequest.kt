/*
 * Holds SIM, msisdn, device id and a nullable eSIM flag; all four are required.
 */
package com.m1.mobile.data.model.request

class CheckSimRequest(
    val sim: String?,
    val msisdn: String?,
    val device_id: String?,
    val is_esim: Boolean?
)

/*
 * Gson model for an activation payload: a QR code string and the msisdn.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName

class RegistrationActivationObject(@SerializedName("qr_code")
                                   val qr_code: String?, @SerializedName("msisdn")
                                   val msisdn: String?)

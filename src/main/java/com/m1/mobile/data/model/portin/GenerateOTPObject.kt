/*
 * sent and verification_text carry JSON keys, while isRetry is mutable and Gson maps it by its own
 * name.
 */
package com.m1.mobile.data.model.portin

import com.google.gson.annotations.SerializedName

class GenerateOTPObject(
    @SerializedName("sent")
    val sent: Boolean?,
    @SerializedName("verification_text")
    val verification_text: String?,
    var isRetry: Boolean?
)

/*
 * Gson model of four nullable content strings (top, two middle, bottom) plus button text; any
 * missing key stays null.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName

class WordingVerifyOTP(
    @SerializedName("content_top") val content_top: String?,
    @SerializedName("content_middle1") val content_middle1: String?,
    @SerializedName("content_middle2") val content_middle2: String?,
    @SerializedName("content_bottom") val content_bottom: String?,
    @SerializedName("button") val button: String?,
)

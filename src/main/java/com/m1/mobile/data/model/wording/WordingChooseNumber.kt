/*
 * Gson model of content, logo and button strings; absent JSON keys leave those fields null.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName

class WordingChooseNumber(
    @SerializedName("content") val content: String?,
    @SerializedName("logo") val logo: String?,
    @SerializedName("button") val button: String?,
    )

/*
 * Gson model where JSON key logo fills content_top, content fills content_middle1, and button
 * fills button.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName

class WordingRegisterSuccess(
    @SerializedName("logo") val content_top: String?,
    @SerializedName("content") val content_middle1: String?,
    @SerializedName("button") val button: String?
)

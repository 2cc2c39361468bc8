/*
 * Gson model of login text: logo, plus top, middle and bottom content, and a list of WordingButton
 * entries kept in JSON array order.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName

class WordingLogin(
    @SerializedName("logo") val logo: String?,
    @SerializedName("content_top") val content_top: String?,
    @SerializedName("content_middle") val content_middle: String?,
    @SerializedName("content_bottom") val content_bottom: String?,
    @SerializedName("button") val button: List<WordingButton>?
)

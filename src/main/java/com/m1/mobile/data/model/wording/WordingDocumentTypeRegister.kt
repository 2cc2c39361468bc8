/*
 * Gson model of four nullable strings: top content, two middle content blocks and button text,
 * each read from the key named in its annotation.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName

class WordingDocumentTypeRegister(
    @SerializedName("content_top") val content_top: String?,
    @SerializedName("content_middle1") val content_middle1: String?,
    @SerializedName("content_middle2") val content_middle2: String?,
    @SerializedName("button") val button: String?
)

/*
 * Holds three content blocks and a button label, each read from its own JSON key; none is nullable
 * or defaulted.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName

class WordingAddNumber(
    @SerializedName("content_top")
    val content_top: String,
    @SerializedName("content_middle")
    val content_middle: String,
    @SerializedName("content_bottom")
    val content_bottom: String,
    @SerializedName("button")
    val button: String
)

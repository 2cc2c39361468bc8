/*
 * Gson model for one button entry: its text value and its position.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName

class WordingButton(
    @SerializedName("value") val value: String?,
    @SerializedName("position") val position: Int?
)

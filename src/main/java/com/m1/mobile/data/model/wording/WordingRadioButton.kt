/*
 * Gson model of one option: its type, its value and its integer position.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName

class WordingRadioButton(
    @SerializedName("type") val type: String?,
    @SerializedName("value") val value: String?,
    @SerializedName("position") val position: Int?
)

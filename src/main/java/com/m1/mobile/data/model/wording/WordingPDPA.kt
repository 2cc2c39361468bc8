/*
 * Gson model with a title, top and bottom content, and a sends_to list of WordingRadioButton
 * options in JSON array order.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName

class WordingPDPA(
    @SerializedName("title") val title: String?,
    @SerializedName("content_top") val content_top: String?,
    @SerializedName("content_bottom") val content_bottom: String?,
    @SerializedName("sends_to") val sends_to: List<WordingRadioButton>?

)

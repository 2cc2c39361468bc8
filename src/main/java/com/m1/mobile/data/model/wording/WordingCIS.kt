/*
 * Gson model holding a title, content text and a checkbox string, each nullable.
 */
package com.m1.mobile.data.model.wording

import com.google.gson.annotations.SerializedName

class WordingCIS(
    @SerializedName("title") val title: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("checkbox") val checkbox: String?

)

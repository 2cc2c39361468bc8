/*
 * Gson model of a title and content text pair, both null by default.
 */
package com.m1.mobile.data.model.base

import com.google.gson.annotations.SerializedName

class PassportMessage(
    @SerializedName("content") val content: String? = null,
    @SerializedName("title") val title: String? = null
)

package com.m1.mobile.data.model.general

import com.google.gson.annotations.SerializedName

/**
 * A static page (about us, critical information summary); content is HTML.
 */
class PageObject(
    @SerializedName("title") val title: String?,
    @SerializedName("content") val content: String?
)

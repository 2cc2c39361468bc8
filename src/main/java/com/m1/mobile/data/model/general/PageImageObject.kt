package com.m1.mobile.data.model.general

import com.google.gson.annotations.SerializedName

/**
 * A banner image URL; the screens read the stored list by position (home, buy, promotions,
 * account, port-in, invoice).
 */
class PageImageObject(
    @SerializedName("image") val image: String?
)

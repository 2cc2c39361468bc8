package com.m1.mobile.data.model.promotions

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A promotion of the list and of the detail screen, passed between them as the extra "promotion".
 */
@Parcelize
class PromotionObject(
    @SerializedName("id") val id: Int?,
    @SerializedName("title") val title: String?,
    @SerializedName("subtitle") val subtitle: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("cta_url") val cta_url: String?,
    @SerializedName("cta_title") val cta_title: String?
) : Parcelable

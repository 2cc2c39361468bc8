/*
 * One static promotion entry mapped by Gson, with numeric ids, text, an image reference and
 * timestamps kept as strings.
 */
package com.m1.mobile.data.model.home

import com.google.gson.annotations.SerializedName

/**
 * Property names match the JSON keys exactly, including "statis", so renaming one needs its
 * annotation kept.
 */
class PromotionStatic(
    @SerializedName("id") val id: Int?,
    @SerializedName("title") val title: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("statis") val statis: String?,
    @SerializedName("category_id") val category_id: Int?,
    @SerializedName("created_at") val created_at: String?,
    @SerializedName("updated_at") val updated_at: String?
)

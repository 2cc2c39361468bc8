/*
 * Text record with a title, top and bottom content and a list of SendOnObject targets, mapped from
 * snake_case JSON keys.
 */
package com.m1.mobile.data.model.pdpa

import com.google.gson.annotations.SerializedName

/**
 * is_hide defaults to false only for Kotlin callers; Gson skips Kotlin defaults here, so a missing
 * key leaves it null.
 */
class PDPAWordingObject(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("content_top")
    val content_top: String?,
    @SerializedName("content_bottom")
    val content_bottom: String?,
    @SerializedName("sends_to")
    val sends_to: List<SendOnObject>?,
    @SerializedName("is_hide")
    val is_hide: Boolean? = false,
    @SerializedName("created_at")
    val created_at: String?,
    @SerializedName("updated_at")
    val updated_at: String?
)

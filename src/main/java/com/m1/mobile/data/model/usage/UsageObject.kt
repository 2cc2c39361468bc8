/*
 * Describes one usage item read from JSON. It has four text fields, with usage_price kept as text,
 * and two nullable flags, usage_type and is_auto_renew. Each flag is null when its key is absent
 * or null.
 */
package com.m1.mobile.data.model.usage

import com.google.gson.annotations.SerializedName

class UsageObject(
    @SerializedName("usage_name")
    val usage_name: String,
    @SerializedName("usage_price")
    val usage_price: String,
    @SerializedName("usage_add")
    val usage_add: String,
    @SerializedName("usage_desc")
    val usage_desc: String,
    @SerializedName("usage_type")
    val usage_type: Boolean?,
    @SerializedName("is_auto_renew")
    val is_auto_renew: Boolean?
)

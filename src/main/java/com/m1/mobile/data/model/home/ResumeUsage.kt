/*
 * Gson-mapped details of a resumable plan: package name, product slug and id, description and a
 * stripe_id value.
 */
package com.m1.mobile.data.model.home

import com.google.gson.annotations.SerializedName

/**
 * product_amount is a String, so any arithmetic on it needs explicit parsing first.
 */
class ResumeUsage(
    @SerializedName("package_name") val package_name: String?,
    @SerializedName("product_slug") val product_slug: String?,
    @SerializedName("product_amount") val product_amount: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("stripe_id") val stripe_id: String?,
    @SerializedName("product_id") val product_id: Int?,
)

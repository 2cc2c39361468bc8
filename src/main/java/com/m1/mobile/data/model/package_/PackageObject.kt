/*
 * Describes one package (its data, SMS and voice allowances, price, category and renewal flags) as
 * Gson reads it from JSON and as Parcelable carries it between Android components. PackageResponse
 * holds a list of these, and ReactivateBundleResponse holds one.
 */
package com.m1.mobile.data.model.package_

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Keys
 * missing from the JSON keep these defaults, but a key sent as null leaves null. Allowances and
 * price are held as strings.
 */
@Parcelize
class PackageObject(
    @SerializedName("id")
    val id: Int? = 0,
    @SerializedName("package_name")
    val package_name: String? = "",
    @SerializedName("data")
    val data: String? = "",
    @SerializedName("sms")
    val sms: String? = "",
    @SerializedName("voice")
    val voice: String? = "",
    @SerializedName("package_id")
    val package_id: Int? = 0,
    @SerializedName("price")
    val price: String? = "",
    @SerializedName("description")
    val description: String? = "",
    @SerializedName("category_id")
    val category_id: Int? = 0,
    @SerializedName("created_at")
    val created_at: String? = "",
    @SerializedName("updated_at")
    val updated_at: String? = "",
    @SerializedName("product_slug")
    val product_slug: String? = "",
    @SerializedName("category")
    val category: CategoryPackageObject? = null,
    @SerializedName("payment_type")
    val payment_type: String? = "",
    @SerializedName("enable_auto_renew")
    val enable_auto_renew: Boolean? = false,
    @SerializedName("has_recurring")
    val has_recurring: Boolean = true,
    @SerializedName("is_online")
    val is_online: Boolean = true,
    @SerializedName("success_message_addon_text")
    val success_message_addon_text: String? = "",
    @SerializedName("is_online_package")
    val is_online_package: Boolean? = false,
): Parcelable

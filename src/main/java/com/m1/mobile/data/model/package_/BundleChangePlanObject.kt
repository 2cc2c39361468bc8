/*
 * Gson model of one bundle choice for a plan change, with id, price, notes and slugs as strings
 * plus auto-renew and online flags as nullable Booleans.
 */
package com.m1.mobile.data.model.package_

import com.google.gson.annotations.SerializedName

class BundleChangePlanObject (
    @SerializedName("bundle_id")
    val bundle_id: String?,

    @SerializedName("package")
    val `package`: String?,

    @SerializedName("price")
    val price: String?,

    @SerializedName("plan_notes")
    val plan_notes : String?,

    @SerializedName("enable_auto_renew")
    val enable_auto_renew : Boolean?,

    @SerializedName("product_slug")
    val product_slug: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("is_online_package")
    val is_online_package: Boolean?

)

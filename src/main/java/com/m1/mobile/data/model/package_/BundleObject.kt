/*
 * Holds one bundle record whose fields map to JSON keys through Gson names, and lets it travel
 * between Android components as a Parcelable. writeToParcel flattens every field in a fixed order,
 * and the Parcel constructor, reached through CREATOR.createFromParcel, reads them back in exactly
 * that order. Adding, removing or reordering a field in one place without the other shifts every
 * later read. Nullable ints, booleans and lists are preceded by a 0/1 presence flag, while strings
 * are written directly.
 */
package com.m1.mobile.data.model.package_

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

/**
 * The five trailing parameters have defaults, so Kotlin callers may omit them:
 * has_cancel_subscription then starts true and the other four false. The Parcel constructor passes
 * every argument, so a restored object keeps the written values, including null.
 */
class BundleObject constructor(
    @SerializedName("bundle_assign_id")
    val bundle_assign_id: String?,
    @SerializedName("package")
    val `package`: String?,
    @SerializedName("price")
    val price: String?,
    @SerializedName("bundle_id")
    val bundle_id: Int?,
    @SerializedName("valid_from")
    val valid_from: String?,
    @SerializedName("valid_until")
    val valid_until: String?,
    @SerializedName("plan_notes")
    val plan_notes: String?,
    @SerializedName("enable_button_5g")
    val enable_button_5g: Boolean?,
    @SerializedName("enable_5g")
    val enable_5g: Boolean?,
    @SerializedName("serial_number")
    val serial_number: String?,
    @SerializedName("package_id")
    val package_id: String?,
    @SerializedName("usages")
    var usages: List<UsageObject>?,
    @SerializedName("usages_detail")
    var usages_detail: List<UsageObject>?,
    @SerializedName("expires_on")
    val expires_on: String?,
    @SerializedName("is_multimonth")
    val is_multimonth: Boolean?,

    @SerializedName("is_auto_renew")
    var is_auto_renew: Boolean?,
    @SerializedName("has_cancel_subscription")
    var has_cancel_subscription: Boolean? = true,
    @SerializedName("is_reactivate_grace_bundle")
    var is_reactivate_grace_bundle: Boolean? = false,
    @SerializedName("can_change_plan")
    var can_change_plan: Boolean? = false,

    @SerializedName("is_5g_bundle")
    var is_5g_bundle: Boolean? = false

): Parcelable {
    /**
     * Each readInt() == 0 test consumes a presence flag. Only when that flag is nonzero does it
     * read the value, or the list size, next. Booleans come back as the stored int compared with
     * 0.
     */
    constructor (parcel: Parcel): this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else List<UsageObject>(parcel.readInt()) {parcelableCreator<UsageObject>().createFromParcel(parcel)},
        if (parcel.readInt() == 0) null else List<UsageObject>(parcel.readInt()) {parcelableCreator<UsageObject>().createFromParcel(parcel)},
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bundle_assign_id)
        parcel.writeString(`package`)
        parcel.writeString(price)
        // Writes 0 for null, or 1 followed by the value. For bundle_id = 42 the stream holds 1,
        // 42, and for null just 0, so the reader knows whether a second int follows.
        if (bundle_id == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(bundle_id)
        }
        parcel.writeString(valid_from)
        parcel.writeString(valid_until)
        parcel.writeString(plan_notes)
        if (enable_button_5g == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (enable_button_5g) 1 else 0)
        }
        if (enable_5g == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (enable_5g) 1 else 0)
        }
        parcel.writeString(serial_number)
        parcel.writeString(package_id)

        // A list is written as a flag, then its size, then each UsageObject's own fields in turn.
        // A null list is just 0, while an empty list is 1, 0 and is restored as an empty list
        // rather than null. The !! is needed because usages is a var, so Kotlin cannot smart-cast
        // it after the null check.
        if (usages == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(usages!!.size)
            usages!!.forEach { it.writeToParcel(parcel, flags) }
        }
         if (usages_detail == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(usages_detail!!.size)
            usages_detail!!.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(expires_on)
        if (is_multimonth == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (is_multimonth) 1 else 0)
        }
        // is_auto_renew and the fields after it are vars, so they need !! after the null check,
        // which the val fields above do not.
        if (is_auto_renew == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (is_auto_renew!!) 1 else 0)
        }
        if (has_cancel_subscription == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (has_cancel_subscription!!) 1 else 0)
        }
        if (is_reactivate_grace_bundle == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (is_reactivate_grace_bundle!!) 1 else 0)
        }
        if (can_change_plan == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (can_change_plan!!) 1 else 0)
        }
        if (is_5g_bundle == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (is_5g_bundle!!) 1 else 0)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Android looks up this CREATOR to rebuild BundleObject instances and arrays. newArray returns
     * an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<BundleObject> {
        override fun createFromParcel(parcel: Parcel): BundleObject {
            return BundleObject(parcel)
        }

        override fun newArray(size: Int): Array<BundleObject?> {
            return arrayOfNulls(size)
        }
    }
}

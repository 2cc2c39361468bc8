package com.m1.mobile.data.model.package_

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Field names keep the server's capitalised keys, except the four the screens read (assignedValue,
 * usedValue, unit, description). Every value, including dates, amounts and IDs, is held as a
 * string, so callers must parse it themselves and handle null or non-numeric text.
 */
@Parcelize
class UsageObject(
    @SerializedName("BundleUsageId")
    val BundleUsageId: String?,
    @SerializedName("BundleAssignId")
    val BundleAssignId: String?,
    @SerializedName("BundleDefinitionId")
    val BundleDefinitionId: String?,
    @SerializedName("SN")
    val SN: String?,
    @SerializedName("ValidFrom")
    val ValidFrom: String?,
    @SerializedName("ValidUntil")
    val ValidUntil: String?,
    @SerializedName("AssignedValue")
    val assignedValue: String?,
    @SerializedName("UsedValue")
    val usedValue: String?,
    @SerializedName("ReservedValue")
    val ReservedValue: String?,
    @SerializedName("LastUpdate")
    val LastUpdate: String?,
    @SerializedName("BundleUsageSetId")
    val BundleUsageSetId: String?,
    @SerializedName("Unit")
    val unit: String?,
    @SerializedName("RatingUnit")
    val RatingUnit: String?,
    @SerializedName("RatingType")
    val RatingType: String?,
    @SerializedName("Bundle")
    val Bundle: String?,
    @SerializedName("Name")
    val Name: String?,
    @SerializedName("Description")
    val description: String?
): Parcelable

package com.m1.mobile.data.model.package_

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Field names keep the server's capitalised keys. Every value, including dates, amounts and IDs,
 * is held as a string, so callers must parse it themselves and handle null or non-numeric text.
 * Properties named Unit shadow Kotlin's Unit type inside this class.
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
    val AssignedValue: String?,
    @SerializedName("UsedValue")
    val UsedValue: String?,
    @SerializedName("ReservedValue")
    val ReservedValue: String?,
    @SerializedName("LastUpdate")
    val LastUpdate: String?,
    @SerializedName("BundleUsageSetId")
    val BundleUsageSetId: String?,
    @SerializedName("Unit")
    val Unit: String?,
    @SerializedName("RatingUnit")
    val RatingUnit: String?,
    @SerializedName("RatingType")
    val RatingType: String?,
    @SerializedName("Bundle")
    val Bundle: String?,
    @SerializedName("Name")
    val Name: String?,
    @SerializedName("Description")
    val Description: String?
): Parcelable

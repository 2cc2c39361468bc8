/*
 * Carries the server's per-field edit permissions for the registration form and parcels them
 * between screens. All eight flags are written as nullable values in constructor order, so a flag
 * the server left out is still null after the trip.
 */
package com.m1.mobile.data.model.registration

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Which fields of the recorded identity data the user may edit on the registration form. A flag
 * the server leaves out stays null.
 */
class FieldObject(
    @SerializedName("nationality_editable") val nationality_editable: Boolean?,
    @SerializedName("search_address_editable") val search_address_editable: Boolean?,
    @SerializedName("primaryName_editable") val primaryName_editable: Boolean?,
    @SerializedName("documentNumber_editable") val documentNumber_editable: Boolean?,
    @SerializedName("birthDate_editable") val birthDate_editable: Boolean?,
    @SerializedName("address_editable") val address_editable: Boolean?,
    @SerializedName("zipCode_editable") val zipCode_editable: Boolean?,
    @SerializedName("email_editable") val email_editable: Boolean?
) : Parcelable {

    override fun describeContents(): Int = 0

    // Nullable flags go through writeValue, which keeps null apart from false; CREATOR reads them
    // back in the same order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The list order must match the constructor parameter order, because CREATOR rebuilds the
        // object by position. A new flag has to be added in the same place in both.
        listOf(
            nationality_editable, search_address_editable, primaryName_editable, documentNumber_editable,
            birthDate_editable, address_editable, zipCode_editable, email_editable
        ).forEach { dest.writeValue(it) }
    }

    companion object CREATOR : Parcelable.Creator<FieldObject> {
        override fun createFromParcel(parcel: Parcel): FieldObject {
            // Each call reads the next value. Kotlin evaluates arguments left to right, so the
            // eight calls fill the parameters in the order they were written.
            val flag = { parcel.readValue(Boolean::class.java.classLoader) as Boolean? }
            return FieldObject(flag(), flag(), flag(), flag(), flag(), flag(), flag(), flag())
        }

        override fun newArray(size: Int): Array<FieldObject?> = arrayOfNulls(size)
    }
}

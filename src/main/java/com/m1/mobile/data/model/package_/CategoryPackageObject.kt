/*
 * Holds one package category whose fields map to JSON keys through Gson names, and makes it
 * Parcelable. writeToParcel and the Parcel constructor must keep the same order: an id presence
 * flag, the id if present, then name, created_at and updated_at.
 */
package com.m1.mobile.data.model.package_

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CategoryPackageObject constructor(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("created_at")
    val created_at: String?,
    @SerializedName("updated_at")
    val updated_at: String?
): Parcelable {
    constructor(parcel: Parcel): this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null id writes only 0, while id 7 writes 1 then 7, which matches the two reads in the
        // Parcel constructor.
        if (id == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(name)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
    }
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CategoryPackageObject> {
        override fun createFromParcel(parcel: Parcel): CategoryPackageObject {
            return CategoryPackageObject(parcel)
        }

        override fun newArray(size: Int): Array<CategoryPackageObject?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Registration ID type that Gson reads from JSON and that can be passed between Android components
 * as a Parcelable.
 */
package com.m1.mobile.data.model.registration

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class IdType(
    @SerializedName("id_type")
    val id_type: Int?,


    @SerializedName("name")
    val name: String?


)
    : Parcelable {
    // id_type is preceded by a presence flag: 0 = null, 1 = value follows
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()) {
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them, so changing one side
     * alone misreads later values; for example, a null id_type writes only 0, followed by name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id_type)
        }
        parcel.writeString(name)
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework can find it when rebuilding an IdType or an IdType
     * array from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<IdType> {
        override fun createFromParcel(parcel: Parcel): IdType {
            return IdType(parcel)
        }

        override fun newArray(size: Int): Array<IdType?> {
            return arrayOfNulls(size)
        }
    }


}

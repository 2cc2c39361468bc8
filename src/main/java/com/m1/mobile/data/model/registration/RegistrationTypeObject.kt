/*
 * Describes one registration type read from JSON and flattens it into a Parcel. writeToParcel and
 * createFromParcel walk the same field sequence. The two nullable Ints travel behind a presence
 * flag, because a primitive int cannot carry null, while the strings need no flag.
 */
package com.m1.mobile.data.model.registration

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor. A
 * deserializer that uses it keeps these defaults for keys missing from the JSON.
 */
class RegistrationTypeObject (
        @SerializedName("id") val id: Int? = 0,
        @SerializedName("slug") val slug: String? = "",
        @SerializedName("country") val country: String? = "",
        @SerializedName("countryName") val countryName: String? = "",
        @SerializedName("type") val type: String? = "",
        @SerializedName("name") val name: String? = "",
        @SerializedName("icao") val icao: String? = "",
        @SerializedName("scanWidth") val scanWidth: Int? = 0,
        @SerializedName("speciment_image_front") val speciment_image_front: String? = "",
        @SerializedName("speciment_image_back") val speciment_image_back: String? = "",
        @SerializedName("text_note") val text_note: String?= ""
) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // a 0/1 flag marks whether the nullable value follows
        if(id==null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            // For example, an id of 7 writes 1 then 7, while a null id writes only 0, which the
            // reader turns back into null.
            dest.writeInt(id)
        }
        dest.writeString(slug)
        dest.writeString(country)
        dest.writeString(countryName)
        dest.writeString(type)
        dest.writeString(name)
        dest.writeString(icao)
        if(scanWidth==null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(scanWidth)
        }
        dest.writeString(speciment_image_front)
        dest.writeString(speciment_image_back)
        dest.writeString(text_note)
    }

    class Creator : Parcelable.Creator<RegistrationTypeObject> {
        override fun createFromParcel(parcel: Parcel): RegistrationTypeObject {
            // Arguments are read left to right in write order: the flag and id, six strings, the
            // flag and scanWidth, then the three remaining strings.
            return RegistrationTypeObject(
                    if(parcel.readInt()==0) null else parcel.readInt(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), if(parcel.readInt()==0) null else parcel.readInt(),
                    parcel.readString(), parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RegistrationTypeObject?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegistrationTypeObject> = Creator()
    }
}

/*
 * Holds one registration record that Gson fills from JSON by the annotated names, and flattens it
 * into a Parcel so Android can pass it around. writeToParcel writes the fields in one fixed
 * sequence and createFromParcel reads them back in that same sequence, so any added or moved field
 * must change both. The two nested objects travel behind a presence flag.
 */
package com.m1.mobile.data.model.registration

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class RegistrationDataRecordedObject (
        @SerializedName("id") val id: String?,
        @SerializedName("process") val process: String?,
        @SerializedName("status") val status: String?,
        @SerializedName("documentNumber") val documentNumber: String?,
        @SerializedName("primaryName") val primaryName: String?,
        @SerializedName("birthDate") val birthDate: String?,
        @SerializedName("address") val address: String?,
        @SerializedName("full_address") val full_address: String?,
        @SerializedName("floorNumber") val floorNumber: String?,
        @SerializedName("unitNumber") val unitNumber: String?,
        @SerializedName("sex") val sex: String?,
        @SerializedName("zipCode") val zipCode: String?,
        @SerializedName("nationality") val nationality: String?,
        @SerializedName("fields") val fields: FieldObject?,
        @SerializedName("id_type") val id_type: IdType?,
        @SerializedName("email") val email: String?,
        @SerializedName("pass_expiry_date") val pass_expiry_date: String?
) : Parcelable{
    /**
     * Zero marks that the flattened form carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings need no flag, because writeString accepts null and readString gives it back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(process)
        dest.writeString(status)
        dest.writeString(documentNumber)
        dest.writeString(primaryName)
        dest.writeString(birthDate)
        dest.writeString(address)
        dest.writeString(full_address)
        dest.writeString(floorNumber)
        dest.writeString(unitNumber)
        dest.writeString(sex)
        dest.writeString(zipCode)
        dest.writeString(nationality)
        // a 0/1 flag marks whether the nested object follows
        if(fields==null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            // The nested object is written inline with no class name, so the reader must call
            // FieldObject.CREATOR directly. For example, a null fields and a set id_type give 0,
            // then 1 followed by the id_type data.
            fields.writeToParcel(dest, flags)
        }
        if(id_type==null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            id_type.writeToParcel(dest, flags)
        }
        dest.writeString(email)
        dest.writeString(pass_expiry_date)
    }

    class Creator : Parcelable.Creator<RegistrationDataRecordedObject> {
        /**
         * Kotlin evaluates arguments left to right, so the reads follow the write order: thirteen
         * strings, two flagged objects, then email and pass_expiry_date.
         */
        override fun createFromParcel(parcel: Parcel): RegistrationDataRecordedObject {
            return RegistrationDataRecordedObject(
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    if(parcel.readInt()==0) null else FieldObject.CREATOR.createFromParcel(parcel),
                    if(parcel.readInt()==0) null else IdType.CREATOR.createFromParcel(parcel),
                    parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RegistrationDataRecordedObject?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegistrationDataRecordedObject> = Creator()
    }
}

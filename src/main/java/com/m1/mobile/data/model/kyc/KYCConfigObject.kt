/*
 * Holds the KYC configuration read from JSON, with field names fixed by @SerializedName, and lets
 * it be passed between Android components as a Parcelable. Gson fills the four fields.
 * writeToParcel and the private Parcel constructor must write and read the same fields in the same
 * order. Android uses CREATOR to rebuild the object from a parcel.
 */
package com.m1.mobile.data.model.kyc

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class KYCConfigObject (
    @SerializedName("use_singpass_as_default_kyc")
    private val use_singpass_as_default_kyc: Boolean? = false,
    @SerializedName("default_allowed_kyc_method")
    private val default_allowed_kyc_method: String? = null,
    @SerializedName("other_allowed_kyc_methods")
    private val other_allowed_kyc_methods: List<String>?,
    @SerializedName("all_allowed_kyc_methods")
    private val all_allowed_kyc_methods: List<String>?

): Parcelable {

    /**
     * Android finds this companion by the name CREATOR; createFromParcel hands the parcel to the
     * private Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<KYCConfigObject> {
        override fun createFromParcel(parcel: Parcel): KYCConfigObject {
            return KYCConfigObject(parcel)
        }

        override fun newArray(size: Int): Array<KYCConfigObject?> {
            return arrayOfNulls(size)
        }
    }

    // Nullable boolean is stored as a presence flag followed by the value
    private constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else source.readInt() != 0,
        source.readString(),
        source.createStringArrayList(),
        source.createStringArrayList()
    )


    fun getUse_singpass_as_default_kyc(): Boolean?{
        return use_singpass_as_default_kyc
    }
    fun getDefault_allowed_kyc_method(): String?{
        return default_allowed_kyc_method
    }
    fun getOther_allowed_kyc_methods(): List<String>?{
        return other_allowed_kyc_methods
    }
    fun getAll_allowed_kyc_methods(): List<String>?{
        return all_allowed_kyc_methods
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the flag-and-value pair for the Boolean, then the string, then both lists. For
     * example, true gives ints 1,1, false gives 1,0, and null gives a single 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            if (use_singpass_as_default_kyc == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                this.writeInt(if (use_singpass_as_default_kyc) 1 else 0)
            }
            this.writeString(default_allowed_kyc_method)
            this.writeStringList(other_allowed_kyc_methods)
            this.writeStringList(all_allowed_kyc_methods)
        }
    }
}

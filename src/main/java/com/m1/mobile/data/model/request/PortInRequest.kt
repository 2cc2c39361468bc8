/*
 * Holds three nullable port-in strings and implements Parcelable, so an instance can be written to
 * and rebuilt from a Parcel.
 */
package com.m1.mobile.data.model.request

import android.os.Parcel
import android.os.Parcelable

class PortInRequest(val phone_number: String?, val donor_telco: String?, val donor_type: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in declaration order, and createFromParcel reads them back in that same
     * order, so adding or reordering a field must change both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
       dest.apply {
           writeString(phone_number)
           writeString(donor_telco)
           writeString(donor_type)
       }
    }

    companion object CREATOR : Parcelable.Creator<PortInRequest> {
        override fun createFromParcel(parcel: Parcel): PortInRequest {
            return PortInRequest(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PortInRequest?> {
            return arrayOfNulls(size)
        }
    }
}

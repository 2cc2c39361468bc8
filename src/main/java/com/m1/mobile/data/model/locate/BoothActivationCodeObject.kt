/*
 * Carries a booth id, an otp and a token read from JSON and makes them Parcelable. Each nullable
 * Int travels as a presence int, followed by its value only when the value is present.
 * writeToParcel and the Parcel constructor must therefore stay in step.
 */
package com.m1.mobile.data.model.locate

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class BoothActivationCodeObject(
    @SerializedName("booth_id")
    private val id: Int? = 0,
    @SerializedName("otp")
    private val otp: Int? = 0,
    @SerializedName("token")
    private val token: String? = ""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BoothActivationCodeObject> {
        override fun createFromParcel(parcel: Parcel): BoothActivationCodeObject {
            return BoothActivationCodeObject(parcel)
        }

        override fun newArray(size: Int): Array<BoothActivationCodeObject?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Kotlin evaluates these arguments left to right, so the reads consume the parcel in the order
     * writeToParcel wrote it. An id of 7 arrives as ints 1,7, and a null id arrives as a single 0.
     */
    private constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString()
    )

    fun getId(): Int? {
        return id
    }

    fun getOtp(): Int?{
        return otp
    }

    fun getToken(): String?{
        return token
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            if (id == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                this.writeInt(id)
            }

            if (otp == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                this.writeInt(otp)
            }

            this.writeString(token)
        }
    }
}

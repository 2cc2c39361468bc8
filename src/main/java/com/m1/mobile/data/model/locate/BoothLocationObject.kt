/*
 * Models one booth location from JSON and makes it Parcelable: name, address, coordinates kept as
 * strings, distance, contact details, and OTP and type fields. writeToParcel emits the seventeen
 * fields in declaration order, putting a presence int before each nullable Int, Double or Boolean.
 * The Parcel constructor reads them back in exactly that order. order_type and p_kyc_type are the
 * only fields that can change after construction, through their setters.
 */
package com.m1.mobile.data.model.locate

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The default values apply only when Kotlin code calls this constructor and leaves those arguments
 * out. The last four parameters have no default, so every call must supply them.
 */
class BoothLocationObject(
    @SerializedName("id")
    private val id: Int? = 0,
    @SerializedName("booth_name")
    private val booth_name: String? = "",
    @SerializedName("address")
    private val address: String? = "",
    @SerializedName("longitude")
    private val longitude: String? = "",
    @SerializedName("latitude")
    private val latitude: String? = "",
    @SerializedName("created_at")
    private val created_at: String? = "",
    @SerializedName("updated_at")
    private val updated_at: String? = "",
    @SerializedName("kyc_type")
    private val kyc_type: String? = "",
    @SerializedName("distance")
    private val distance: Double? = 0.0,
    @SerializedName("disable_save_number")
    private val disable_save_number: Boolean? = true,

    @SerializedName("image")
    private val image: String? = "",
    @SerializedName("email")
    private val email: String? = "",
    @SerializedName("phone")
    private val phone: String? = "",
    @SerializedName("otp_request_code")
    private val otp_request_code: Int?,
    @SerializedName("otp_request_msisdn")
    private val otp_request_msisdn: String?,
    @SerializedName("order_type")
    private var order_type: String?,
    @SerializedName("p_kyc_type")
    private var p_kyc_type: String?

) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BoothLocationObject> {
        override fun createFromParcel(parcel: Parcel): BoothLocationObject {
            return BoothLocationObject(parcel)
        }

        override fun newArray(size: Int): Array<BoothLocationObject?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The reads must mirror writeToParcel exactly, because one skipped or reordered read shifts
     * every later field. Kotlin evaluates arguments left to right, so each read lands on the
     * parameter at its position. distance reads a presence int and then a Double, not an Int.
     */
    private constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        if (source.readInt() == 0) null else source.readDouble(),
        if (source.readInt() == 0) null else source.readInt() != 0,
        source.readString(),
        source.readString(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    fun getId(): Int? {
        return id
    }

    fun getBooth_name(): String? {
        return booth_name
    }

    fun getAddress(): String? {
        return address
    }

    fun getLongitude(): String? {
        return longitude
    }

    fun getLatitude(): String? {
        return latitude
    }

    fun getCreated_at(): String? {
        return created_at
    }

    fun getUpdated_at(): String? {
        return updated_at
    }

    fun getKyc_type(): String? {
        return kyc_type
    }

    fun getDistance(): Double? {
        return distance
    }

    /**
     * May be null, so callers must handle null separately from true and false; the parcel keeps
     * all three states.
     */
    fun getDisable_save_number(): Boolean? {
        return disable_save_number
    }

    fun getImage(): String? {
        return image
    }

    fun getEmail(): String? {
        return email
    }

    fun getPhone(): String? {
        return phone
    }

    fun getOtp_request_code(): Int? {
        return otp_request_code
    }

    fun getOtp_request_msisdn(): String? {
        return otp_request_msisdn
    }

    fun getOrder_type(): String? {
        return order_type
    }

    /**
     * Changes order_type in place, and a later writeToParcel carries the new value.
     */
    fun setOrder_type(order_type: String?) {
        this.order_type = order_type
    }

    fun getP_kyc_type(): String? {
        return p_kyc_type
    }

    /**
     * Updates p_kyc_type in place, and the next parceling picks it up.
     */
    fun setP_kyc_type(p_kyc_type: String?) {
        this.p_kyc_type = p_kyc_type
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: distance 1.25 and disable_save_number false write int 1, double 1.25, then ints 1
     * and 0. If both were null, they would write just 0 and 0. Strings go through writeString,
     * which also accepts null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            if (id == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                this.writeInt(id)
            }

            this.writeString(booth_name)
            this.writeString(address)
            this.writeString(longitude)
            this.writeString(latitude)
            this.writeString(created_at)
            this.writeString(updated_at)
            this.writeString(kyc_type)

            if (distance == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                this.writeDouble(distance)
            }
            if (disable_save_number == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                this.writeInt(if (disable_save_number) 1 else 0)
            }

            this.writeString(image)
            this.writeString(email)
            this.writeString(phone)

            // otp_request_code gets the same presence flag as id because it is the only other
            // nullable Int.
            if (otp_request_code == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                this.writeInt(otp_request_code)
            }

            this.writeString(otp_request_msisdn)
            this.writeString(order_type)
            this.writeString(p_kyc_type)

        }
    }
}

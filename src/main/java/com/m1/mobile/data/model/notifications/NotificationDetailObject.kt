/*
 * Gson-mapped record holding one notification's content and campaign fields, which can also travel
 * inside an Android Parcel. The Parcel constructor reads eleven strings in the exact order
 * writeToParcel writes them. CREATOR wraps that constructor so the framework and
 * NotificationObject can rebuild instances from a parcel.
 */
package com.m1.mobile.data.model.notifications

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NotificationDetailObject(
    @SerializedName("id")
    val id: String?,

    @SerializedName("campaign_type")
    val campaign_type: String?,

    @SerializedName("campaign_name")
    val campaign_name: String?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("send_on")
    val send_on: String?,

    @SerializedName("short_message")
    val short_message: String?,

    @SerializedName("message")
    val message: String?,

    @SerializedName("statistic")
    val statistic: String?,

    @SerializedName("status")
    val status: String?,

    @SerializedName("created_at")
    val created_at: String?,

    @SerializedName("updated_at")
    val updated_at: String?

) : Parcelable {
    /**
     * Parcel data carries no field names, so values are read purely by position. Adding, removing
     * or reordering a property means changing this list and writeToParcel together, or every later
     * field shifts into the wrong slot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),

        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * readString restores a null written by writeString, so every nullable field here round-trips
     * without the presence flags NotificationObject needs for its Boolean and nested object.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(campaign_type)
        parcel.writeString(campaign_name)
        parcel.writeString(title)
        parcel.writeString(send_on)
        parcel.writeString(short_message)
        parcel.writeString(message)
        parcel.writeString(statistic)
        parcel.writeString(status)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors or other special
     * objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationDetailObject> {
        override fun createFromParcel(parcel: Parcel): NotificationDetailObject {
            return NotificationDetailObject(parcel)
        }

        override fun newArray(size: Int): Array<NotificationDetailObject?> {
            return arrayOfNulls(size)
        }
    }

}

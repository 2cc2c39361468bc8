/*
 * Gson-mapped per-recipient notification entry, with read flag, target, timestamps and an optional
 * nested NotificationDetailObject, that can also be parcelled. writeToParcel and the Parcel
 * constructor must visit fields in the same order. The nullable Boolean and the nested object are
 * each preceded by an int flag, 0 for null and 1 for present. The nested object is written inline
 * through its own writeToParcel and read back through its CREATOR.
 */
package com.m1.mobile.data.model.notifications

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NotificationObject(
    @SerializedName("id")
    val id: String?,

    @SerializedName("user_cms_id_actor")
    val user_cms_id_actor: String?,

    @SerializedName("msisdn_target")
    val msisdn_target: String?,

    @SerializedName("is_read")
    val is_read: Boolean?,

    @SerializedName("notification_id")
    val notification_id: String?,

    @SerializedName("created_at")
    val created_at: String?,

    @SerializedName("updated_at")
    val updated_at: String?,

    @SerializedName("notification")
    val notification: NotificationDetailObject?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),

        parcel.readInt().let { exist ->
            when (exist) {
                // Flag 0 restores null without reading further; otherwise a second int holds the
                // value and any nonzero reads as true. For example, ints 1,0 give false and a lone
                // 0 gives null.
                0 -> null
                else -> parcel.readInt() != 0
            }
        },

        parcel.readString(),
        parcel.readString(),
        parcel.readString(),

        parcel.readInt().let { exist ->
            when (exist) {
                // A nonzero flag means the detail object's eleven strings follow right here in the
                // same parcel, so they are consumed before the constructor returns.
                0 -> null
                else -> NotificationDetailObject.createFromParcel(parcel)
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_cms_id_actor)
        parcel.writeString(msisdn_target)

        // Parcel has no nullable Boolean write, so a presence int comes before the value int: null
        // writes 0, and true writes 1 then 1.
        when (is_read) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(if (is_read) 1 else 0)
            }
        }

        parcel.writeString(notification_id)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)

        // The nested object's fields go directly after its flag, matching where the constructor
        // expects to read them, and the same flags value is passed through.
        when (notification) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                notification.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationObject> {
        override fun createFromParcel(parcel: Parcel): NotificationObject {
            return NotificationObject(parcel)
        }

        override fun newArray(size: Int): Array<NotificationObject?> {
            return arrayOfNulls(size)
        }
    }

}

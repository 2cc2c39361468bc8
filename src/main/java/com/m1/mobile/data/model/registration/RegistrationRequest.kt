/*
 * Holds a registration form's entries and edit flags and parcels them between the flow's screens.
 * writeToParcel writes thirteen strings, then the re-registration flag as an int, then eleven
 * nullable flags through writeValue, and last the search-address flag as an int. CREATOR reads the
 * same sequence back into the constructor by position, so any new field must go at the same place
 * in both.
 */
package com.m1.mobile.data.model.registration

import android.os.Parcel
import android.os.Parcelable

/**
 * The identity and address data of a registration form, kept in RegistrationParamData.registration
 * and read when the registration, re-registration, retrieve-account and activation requests are
 * built. The first fourteen parameters are positional (card id, video id, name, date of birth,
 * street, floor, unit, zip code, retailer id, email, id slug, confirmation email, nationality,
 * re-registration); the edit flags follow with defaults.
 */
class RegistrationRequest(
    val cardIdParam: String?,
    val videoIdParam: String?,
    val nameParam: String?,
    val dateOfBirthParam: String?,
    val streetParam: String?,
    val floorNumber: String?,
    val unitNumber: String?,
    val zipCodeParam: String?,
    val retailer_idParam: String? = "",
    val emailParam: String?,
    val idSlugParam: String?,
    val confirmationEmailParam: String?,
    val nationalityParam: String?,
    val isReRegistration: Boolean = false,
    val isDocumentNumberEditable: Boolean? = null,
    val isFullNameEditable: Boolean? = null,
    val isBirthdateEditable: Boolean? = null,
    val isAddressEditable: Boolean? = null,
    val isSexEditable: Boolean? = null,
    val isZipCodeEditable: Boolean? = null,
    val isFloorEditable: Boolean? = null,
    val isUnitEditable: Boolean? = null,
    val isNationalityEditable: Boolean? = null,
    val isDocFieldNameEditable: Boolean? = null,
    val isManuallyInputAddress: Boolean? = null,
    val isSearchAddressEditable: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    // The read order in CREATOR mirrors this write order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        listOf(
            cardIdParam, videoIdParam, nameParam, dateOfBirthParam, streetParam, floorNumber, unitNumber,
            zipCodeParam, retailer_idParam, emailParam, idSlugParam, confirmationEmailParam, nationalityParam
        ).forEach { dest.writeString(it) }
        // Non-null booleans travel as ints: false writes 0, and CREATOR reads any non-zero value
        // as true.
        dest.writeInt(if (isReRegistration) 1 else 0)
        // These eleven flags keep null apart from false, so a flag that was never set is still
        // null after the parcel round trip.
        listOf(
            isDocumentNumberEditable, isFullNameEditable, isBirthdateEditable, isAddressEditable, isSexEditable,
            isZipCodeEditable, isFloorEditable, isUnitEditable, isNationalityEditable, isDocFieldNameEditable,
            isManuallyInputAddress
        ).forEach { dest.writeValue(it) }
        // Written last to match the last readInt in CREATOR.
        dest.writeInt(if (isSearchAddressEditable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<RegistrationRequest> {
        override fun createFromParcel(parcel: Parcel): RegistrationRequest {
            val text = { parcel.readString() }
            val flag = { parcel.readValue(Boolean::class.java.classLoader) as Boolean? }
            // Arguments are evaluated left to right, so the thirteen text() calls take the strings
            // in write order, with retailer_idParam ninth. A null string comes back as null, not
            // as the constructor default.
            return RegistrationRequest(
                text(), text(), text(), text(), text(), text(), text(), text(), text(), text(), text(), text(), text(),
                parcel.readInt() != 0,
                flag(), flag(), flag(), flag(), flag(), flag(), flag(), flag(), flag(), flag(), flag(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RegistrationRequest?> = arrayOfNulls(size)
    }
}

/*
 * Holds the state that the registration screens share, as mutable fields, and carries it between
 * Android components as a Parcelable. writeToParcel flattens every field in one fixed order, and
 * the CREATOR companion rebuilds an instance by reading the same order back. Nullable Booleans and
 * nested objects go behind an int presence flag, while plain Strings rely on the Parcel's own null
 * handling. updateActivationToken is the only member that reaches outside the object; it copies a
 * token from M1Storage into activationToken. Any field added, removed or reordered must change at
 * the same position on both the write and the read side, or every later field is read from the
 * wrong offset.
 */
package com.m1.mobile.data.model.registration

import android.os.Parcel
import android.os.Parcelable
import com.m1.mobile.storage.M1Storage

import com.m1.mobile.data.model.request.PortInRequest

/**
 * Most String fields start as "" and a few start as null; the Boolean defaults differ per field,
 * for example disableSaveNumber and isAddressMandatory start true. boothId, sessionId,
 * isAddressEditable and isESim are non-null, which is why they are written without a presence
 * flag.
 */
class RegistrationParamData(
    var orderType: String? = "",
    var msisdnObject: String? = "",
    var sim: String? = "",
    var activationCode: String? = "",
    var kycType: String? = "",
    var isPassport: Boolean? = false,
    var isIxrerex: Boolean? = false,
    var disableSaveNumber: Boolean? = true,
    var isReRegistrationBySingpass: Boolean? = false,
    var documentType: String? = "",
    var videoId: String? = "",
    var typeDocument: RegistrationTypeObject? = null,
    var dataRecorded: RegistrationDataRecordedObject? = null,
    var slug: String? = "",
    var registration: RegistrationRequest? = null,
    var isRegistered: Boolean? = false,
    var contactId: String? = "",
    var isReRegistration: Boolean? = false,
    var isAlreadyRegistered: Boolean? = false,
    var isSingpassDisableForReRegistration: Boolean? = false,
    var previousRegisteredFrom: String? = "",
    var currentRegisteredFrom: String? = "",
    var boothId: String = "",
    var activationToken: String? = null,
    var passExpiryDate: String? = null,
    var enableAddressProofFeature: Boolean? = false,
    var isAddressMandatory: Boolean? = true,
    var isAddressEditable: Boolean = false,
    var isESim: Boolean = false,
    var generatedQrCodeESim: String? = null,
    var sessionId: String = "",
    var portInRequest: PortInRequest? = null,
    var isFromPortIn: Boolean? = false,
    var conversionMessage: String? = null,
    var sourceFlow: String? = null,
    var isConversion: Boolean? = false,
    var isSuccessfulButtonLogout: Boolean? = false,
    var isOtpNumber: Boolean? = false,
    var pKycType: String? = null
) : Parcelable {
    // Takes the activation token last saved by the activation-code step.
    fun updateActivationToken() {
        activationToken = M1Storage().getActivationToken()
    }

    // Returning 0 declares that the flattened form carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The flattened layout is positional with no field names or version marker, so the sequence of
    // writes below is the format itself and must match createFromParcel step for step.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderType)
        dest.writeString(msisdnObject)
        dest.writeString(sim)
        dest.writeString(activationCode)
        dest.writeString(kycType)
        // Nullable Boolean encoding: null writes a single 0, while a value writes 1 followed by 1
        // for true or 0 for false. For example, isPassport = true gives 1,1, false gives 1,0 and
        // null gives just 0, so the reader must consume one or two ints depending on the first.
        if (isPassport == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isPassport == true) 1 else 0)
        }
        if (isIxrerex == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isIxrerex == true) 1 else 0)
        }
        if (disableSaveNumber == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (disableSaveNumber == true) 1 else 0)
        }
        if (isReRegistrationBySingpass == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isReRegistrationBySingpass == true) 1 else 0)
        }
        dest.writeString(documentType)
        dest.writeString(videoId)
        // Nested objects use the same presence flag, and when present their own writeToParcel
        // output follows inline. The matching reader hands the Parcel to that type's CREATOR,
        // which has to consume exactly what was written here.
        if (typeDocument == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            typeDocument?.writeToParcel(dest, flags)
        }
        if (dataRecorded == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dataRecorded?.writeToParcel(dest, flags)
        }
        dest.writeString(slug)
        if (registration == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            registration?.writeToParcel(dest, flags)
        }
        if (isRegistered == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isRegistered == true) 1 else 0)
        }
        dest.writeString(contactId)
        if (isReRegistration == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isReRegistration == true) 1 else 0)
        }
        if (isAlreadyRegistered == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isAlreadyRegistered == true) 1 else 0)
        }
        if (isSingpassDisableForReRegistration == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isSingpassDisableForReRegistration == true) 1 else 0)
        }
        dest.writeString(previousRegisteredFrom)
        dest.writeString(currentRegisteredFrom)
        // boothId is non-null and written without a flag; the reader asserts it back as non-null
        // with !!.
        dest.writeString(boothId)
        dest.writeString(activationToken)
        dest.writeString(passExpiryDate)
        if (enableAddressProofFeature == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (enableAddressProofFeature == true) 1 else 0)
        }
        if (isAddressMandatory == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isAddressMandatory == true) 1 else 0)
        }
        // These two non-null Booleans take one int each with no presence flag, so the reader reads
        // exactly one int for each.
        dest.writeInt(if (isAddressEditable) 1 else 0)
        dest.writeInt(if (isESim) 1 else 0)
        dest.writeString(generatedQrCodeESim)
        // sessionId is non-null like boothId, and its reader also uses !!.
        dest.writeString(sessionId)
        if (portInRequest == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The flags argument passes through unchanged to the nested writer.
            portInRequest?.writeToParcel(dest, flags)
        }
        if (isFromPortIn == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isFromPortIn == true) 1 else 0)
        }
        dest.writeString(conversionMessage)
        dest.writeString(sourceFlow)
        if (isConversion == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isConversion == true) 1 else 0)
        }
        if (isSuccessfulButtonLogout == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isSuccessfulButtonLogout == true) 1 else 0)
        }
        if (isOtpNumber == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isOtpNumber == true) 1 else 0)
        }
        // pKycType is the final entry; anything added after it must also be read last in
        // createFromParcel.
        dest.writeString(pKycType)
    }

    // The companion is named CREATOR so that it is exposed as the static CREATOR field that the
    // platform looks up when it rebuilds a Parcelable of this class.
    companion object CREATOR : Parcelable.Creator<RegistrationParamData> {
        /**
         * Kotlin evaluates named arguments in the order they are written at the call site, not in
         * parameter order, so the argument list below has to follow the write order exactly. For a
         * nullable Boolean, the first readInt is the presence flag, and the second read happens
         * only when that flag is nonzero. For example, the sequence 1,0 yields false, and a lone 0
         * yields null without consuming another int.
         */
        override fun createFromParcel(parcel: Parcel): RegistrationParamData {
            return RegistrationParamData(
                orderType = parcel.readString(),
                msisdnObject = parcel.readString(),
                sim = parcel.readString(),
                activationCode = parcel.readString(),
                kycType = parcel.readString(),
                isPassport = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                isIxrerex = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                disableSaveNumber = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                isReRegistrationBySingpass = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                documentType = parcel.readString(),
                videoId = parcel.readString(),
                typeDocument = if (parcel.readInt() == 0) null else RegistrationTypeObject.CREATOR.createFromParcel(parcel),
                dataRecorded = if (parcel.readInt() == 0) null else RegistrationDataRecordedObject.CREATOR.createFromParcel(parcel),
                slug = parcel.readString(),
                registration = if (parcel.readInt() == 0) null else RegistrationRequest.CREATOR.createFromParcel(parcel),
                isRegistered = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                contactId = parcel.readString(),
                isReRegistration = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                isAlreadyRegistered = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                isSingpassDisableForReRegistration = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                previousRegisteredFrom = parcel.readString(),
                currentRegisteredFrom = parcel.readString(),
                boothId = parcel.readString()!!,
                activationToken = parcel.readString(),
                passExpiryDate = parcel.readString(),
                enableAddressProofFeature = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                isAddressMandatory = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                isAddressEditable = parcel.readInt() != 0,
                isESim = parcel.readInt() != 0,
                generatedQrCodeESim = parcel.readString(),
                sessionId = parcel.readString()!!,
                portInRequest = if (parcel.readInt() == 0) null else PortInRequest.CREATOR.createFromParcel(parcel),
                isFromPortIn = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                conversionMessage = parcel.readString(),
                sourceFlow = parcel.readString(),
                isConversion = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                isSuccessfulButtonLogout = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                isOtpNumber = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                pKycType = parcel.readString()
            )
        }

        /**
         * This creates an array of the requested size with every slot null, for the platform to
         * fill when it unparcels arrays of this type.
         */
        override fun newArray(size: Int): Array<RegistrationParamData?> {
            return arrayOfNulls(size)
        }
    }
}

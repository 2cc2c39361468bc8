/*
 * Holds a country as an ISO code plus display name, built either from given values or from an
 * alpha-3 code whose name comes from the platform Locale. Instances can be parceled or serialized.
 * Sorting compares the collated name only, while equality checks both fields.
 */
package com.ixrerex.core.data.country

import android.os.Parcel
import android.os.Parcelable
import com.ixrerex.sdk.util.IsoCountryConverter
import java.io.Serializable
import java.text.CollationKey
import java.text.Collator
import java.util.Locale
import ixrerex.core.StringHashUtil

class Country : Comparable<Country>, Parcelable, Serializable {

    var isoCode = ""
    var name = ""

    constructor(isoCode: String, name: String) {
        this.isoCode = isoCode
        this.name = name
    }

    @JvmOverloads
    constructor(iso3Code: String, localize: Boolean = true) {
        // Only a three-character code goes through the converter; any other length, or a null
        // conversion result, leaves an empty region.
        val iso3166A2 = if (iso3Code.length == 3) IsoCountryConverter.convertToAlpha2(iso3Code).orEmpty() else ""
        val curCountry = Locale.Builder().setRegion(iso3166A2).build().let {
            if (localize) it.displayCountry else it.getDisplayCountry(Locale.ENGLISH)
        }
        this.isoCode = iso3Code
        // An empty display name, as an empty region gives, falls back to the code itself; isoCode
        // keeps the alpha-3 input either way, not the converted code.
        this.name = if (curCountry == "") iso3Code else curCountry
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Country) return false
        if (other.name != name) return false
        return if (other.isoCode != isoCode) false else true
    }

    override fun hashCode(): Int {
        var hash = StringHashUtil.hashString(name, 31, 31)
        hash = isoCode.hashCode() + hash
        return hash
    }

    override fun toString() = String.format("%s (%s)", name, isoCode)

    constructor(parcel: Parcel) {
        // Reads the fields in the same order writeToParcel writes them; a null string becomes
        // empty.
        isoCode = parcel.readString().orEmpty()
        name = parcel.readString().orEmpty()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(isoCode)
        dest.writeString(name)
    }

    override fun compareTo(other: Country): Int {
        // Uses the default-locale collator on name alone, so two countries with the same name but
        // different codes compare as 0 though equals is false.
        val cf1: CollationKey = Collator.getInstance().getCollationKey(name)
        val cf2: CollationKey = Collator.getInstance().getCollationKey(other.name)
        return cf1.compareTo(cf2)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Country> {
            override fun createFromParcel(source: Parcel): Country {
                return Country(source)
            }

            override fun newArray(size: Int): Array<Country?> {
                return arrayOfNulls(size)
            }
        }
    }
}

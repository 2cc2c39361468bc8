package com.m1.mobile.features.registration.Aflow

import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.data.model.registration.RegistrationDataRecordedObject
import com.m1.mobile.data.model.registration.RegistrationRequest
import com.m1.mobile.databinding.ActivityRegistrationFormBinding
import com.m1.mobile.utils.DateUtils
import kotlin.ranges.IntRange

/**
 * Collects the registration form fields and builds the RegistrationRequest from them.
 */
class RegistrationFormAct : BaseActivity() {
    
    private lateinit var binding: ActivityRegistrationFormBinding
    
    // Register flow
    private var isReRegistration: Boolean = false
    private var registrationDataRecordedObject: RegistrationDataRecordedObject? = null
    private var registrationRequest: RegistrationRequest? = null
    /**
     * Read with toString(), so a null value is sent as the text "null" in sessionId; idSlug below
     * behaves the same way.
     */
    private var videoId: String? = null
    private var idSlug: String? = null
    private var idType: String? = null
    
    // Builds the request from the form; each *Changed flag tells whether the field differs from the recorded data
    private fun setRegistrationDataRequest() {
        // When registrationDataRecordedObject is null, every comparison against it yields true, so
        // all *Changed flags except stateChanged and cityChanged are set.
        registrationRequest = RegistrationRequest(
            OCRmrz = binding.etCardNumber.text.toString(),
            sessionId = videoId.toString(),
            primaryName = binding.etFullName.text.toString(),
            birthDate = DateUtils.formatDateDDMMYYYYForm(binding.etBirthDate.text.toString()),
            address = binding.etAddress.text.toString(),
            floorNumber = getFloorNumber(),
            unitNumber = getUnitNumber(),
            zipCode = getPostalCode(),
            state = "",
            email = binding.etEmailAddress.text.toString(),
            idSlug = idSlug.toString(),
            confirmationEmail = binding.etConfirmationEmail.text.toString(),
            nationality = idType,
            isReRegistration = isReRegistration,
            documentChanged = binding.etCardNumber.text.toString() != registrationDataRecordedObject?.documentNumber,
            nameChanged = binding.etFullName.text.toString() != registrationDataRecordedObject?.primaryName,
            birthDateChanged = DateUtils.formatDateYYMMDDForm(binding.etBirthDate.text.toString()) != registrationDataRecordedObject?.birthDate,
            addressChanged = binding.etAddress.text.toString() != registrationDataRecordedObject?.address,
            stateChanged = false,
            zipCodeChanged = binding.etPostalCode.text.toString() != registrationDataRecordedObject?.zipCode,
            floorNumberChanged = getFloorNumber() != registrationDataRecordedObject?.floorNumber,
            unitNumberChanged = getUnitNumber() != registrationDataRecordedObject?.unitNumber,
            nationalityChanged = idType != registrationDataRecordedObject?.nationality,
            cityChanged = false,
            isUnit = binding.cbAddFloorUnit.isChecked,
            searchAddressEditable = registrationDataRecordedObject?.fields?.search_address_editable == true
        )
    }

    /**
     * The API-level warning on Html.fromHtml is silenced here; FROM_HTML_MODE_LEGACY keeps block
     * elements separated by blank lines.
     */
    @Suppress("DEPRECATION")
    private fun String.htmlFormatted(): Spanned {
        return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    }
    
    fun TextView.setColoredText(text: String, colorRanges: List<Pair<IntRange, Int>>) {
        val spannable = SpannableString(text)
        for ((range, color) in colorRanges) {
            // IntRange is inclusive but setSpan takes an exclusive end, so the span ends at
            // range.last + 1; for example 0..4 colours characters 0 to 4 with start 0 and end 5.
            // Each range must lie within text, or setSpan throws.
            spannable.setSpan(
                ForegroundColorSpan(color),
                range.first,
                range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Colours later in the list are added on top of earlier ones, so where ranges overlap the
        // last span added is the one that shows.
        this.text = spannable
    }
}

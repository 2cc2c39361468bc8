/*
 * Marks a view as secured when it is a text field showing a password. A dot-style transformation
 * is tested first. Otherwise the input type's class and variation are compared as one pair against
 * the known password pairs.
 */
package com.dynatrace.android.sessionreplay.tracking.validator.masking.rules

import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.TextView
import com.dynatrace.android.sessionreplay.tracking.validator.Validation

/**
 * Password fields are secured: always masked, and no keystroke of them is recorded.
 */
internal class SecuredViewValidator : Validation<View> {
    override fun validate(subject: View): Boolean {
        // Only text views can hold a password, so any other view is never secured.
        if (subject !is TextView) return false
        if (subject.transformationMethod is PasswordTransformationMethod) return true
        // Masking off the flag bits keeps only class and variation, so TYPE_CLASS_TEXT with
        // TYPE_TEXT_VARIATION_PASSWORD and TYPE_TEXT_FLAG_NO_SUGGESTIONS still matches.
        val variation = subject.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)
        return variation in PASSWORD_TYPES
    }

    private companion object {
        val PASSWORD_TYPES = setOf(
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD,
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD,
        )
    }
}

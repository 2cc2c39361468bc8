/*
 * Extensions that hook TextWatcher callbacks onto text fields: one passes the finished text to a
 * lambda after each change, and the other two clear a TextInputLayout's error before any edit.
 * Each call adds a new listener and leaves earlier ones in place, so calling one twice on the same
 * field runs its work twice per change.
 */
package com.m1.mobile.utils.ext

import android.text.Editable
import android.text.TextWatcher
import android.widget.AutoCompleteTextView
import android.widget.EditText

import com.google.android.material.textfield.TextInputLayout

fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // A null editable becomes the text "null" here, because Kotlin's toString on a
            // nullable value returns that.
            afterTextChanged.invoke(editable.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    })
}

/**
 * clear the layout's error as soon as the user starts typing
 */
fun EditText.removeErrorWhenType(tl: TextInputLayout) {
    this.addTextChangedListener(object : TextWatcher {
        // This runs before every change, including programmatic setText, so the error clears even
        // when the user has not typed.
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            tl.error = null
        }

        override fun afterTextChanged(s: Editable?) {}
        override fun onTextChanged(
            text: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    })
}

/**
 * clear the layout's error as soon as the user starts typing
 */
fun AutoCompleteTextView.removeErrorWhenType(tl: TextInputLayout) {
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            tl.error = null
        }

        override fun afterTextChanged(s: Editable?) {}
        override fun onTextChanged(
            text: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    })
}

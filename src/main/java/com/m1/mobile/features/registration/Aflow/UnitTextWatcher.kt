/*
 * Mirrors the floor watcher for the unit field: after each unit edit it recomputes the floor limit
 * so the two fields share 10 characters. It then reapplies length filters to both fields.
 */
package com.m1.mobile.features.registration.Aflow

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher

import kotlin.jvm.internal.Ref

internal class UnitTextWatcher(private val limitCharFloor :Ref.IntRef, private val act :RegistrationFormAct, private val limitCharUnit : Ref.IntRef) : TextWatcher {
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

  }
  override fun afterTextChanged(s: Editable?) {

    // Measured from the binding, not s. Example: a 4-character unit leaves the floor field a limit
    // of 6.
    limitCharFloor.element = 10 - act.binding.etAddUnit.text.toString().length
    act.binding.etAddFloor.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(limitCharFloor.element))
    // The unit limit is not recomputed here and keeps its current holder value. The assignment
    // replaces any previous filters.
    act.binding.etAddUnit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(limitCharUnit.element))

  }
}

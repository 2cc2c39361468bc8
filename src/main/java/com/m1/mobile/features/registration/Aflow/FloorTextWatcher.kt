/*
 * Keeps the floor and unit fields to 10 characters between them by recomputing the unit limit
 * after every floor edit and then reapplying length filters to both fields of the activity's
 * binding.
 */
package com.m1.mobile.features.registration.Aflow

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher

import kotlin.jvm.internal.Ref

internal class FloorTextWatcher(private val limitCharUnit : Ref.IntRef, private val act :RegistrationFormAct, private val limitCharFloor :Ref.IntRef) : TextWatcher {
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
  }
  override fun afterTextChanged(s: Editable?) {

    // The length comes from the binding rather than from s. Example: a 3-character floor gives the
    // unit field a limit of 7.
    limitCharUnit.element = 10 - act.binding.etAddFloor.text.toString().length
    // Assigning filters replaces any earlier filters. The floor limit is not recomputed here and
    // keeps its current holder value.
    act.binding.etAddFloor.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(limitCharFloor.element))
    act.binding.etAddUnit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(limitCharUnit.element))

  }}

package com.m1.mobile.features.registration.Aflow

import android.widget.ArrayAdapter

import com.m1.mobile.R

/**
 * Spinner adapter in which exactly one row, the one after the given index, cannot be selected.
 */
class IndexedSpinnerAdapter(context: RegistrationFormAct, private val index: Int, items: Array<String>) :
  ArrayAdapter<String>(context, R.layout.spinner_type_item, items) {
  /**
   * Returns false for the disabled item. This stop the item from being
   * clicked on.
   */
  override fun isEnabled(position: Int): Boolean {
    // The item right after the given index is disabled
    return position != index + 1
  }
}

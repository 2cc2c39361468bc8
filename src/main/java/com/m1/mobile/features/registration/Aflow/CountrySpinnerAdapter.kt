package com.m1.mobile.features.registration.Aflow

import android.widget.ArrayAdapter

import com.m1.mobile.R
import com.m1.mobile.features.singpass.SingpassAct

/**
 * Spinner adapter in which exactly the row at the given index cannot be selected.
 */
class CountrySpinnerAdapter(private val index :Int,context: SingpassAct, items: Array<String>) : ArrayAdapter<String>(context,
    R.layout.spinner_type_item, items) {
    /**
     * Returns false for the disabled item. This stop the item from being
     * clicked on.
     */
    override fun isEnabled(position: Int): Boolean
    {
      // The item at the given index is disabled
      return position != index
    }
}

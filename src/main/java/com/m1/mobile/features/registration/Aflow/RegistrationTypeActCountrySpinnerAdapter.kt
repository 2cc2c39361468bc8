/*
 * An ArrayAdapter that shows the given strings with the spinner_type_item layout and reports one
 * position as disabled.
 */
package com.m1.mobile.features.registration.Aflow

import com.m1.mobile.R

/** Country spinner adapter that disables the entry at [disableIndex]. */
public class RegistrationTypeActCountrySpinnerAdapter internal constructor(
    act: RegistrationTypeAct,
    internal val disableIndex: Int,
    items: kotlin.Array<String>
) : android.widget.ArrayAdapter<String>(act, R.layout.spinner_type_item, items) {
    /**
     * Only the position equal to disableIndex returns false. An index outside the items, such as
     * -1, leaves every entry enabled.
     */
    public override fun isEnabled(position: kotlin.Int): kotlin.Boolean = position != disableIndex
}

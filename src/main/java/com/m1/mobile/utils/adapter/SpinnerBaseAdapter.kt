/*
 * Uses the platform's stock layouts: simple_spinner_item for the closed spinner and
 * simple_spinner_dropdown_item for the open list, set once in init.
 */
package com.m1.mobile.utils.adapter

import android.content.Context
import android.widget.ArrayAdapter

/**
 * A plain spinner of texts; the registration form passes its label as the first item.
 */
class SpinnerBaseAdapter(context: Context, items: Array<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}

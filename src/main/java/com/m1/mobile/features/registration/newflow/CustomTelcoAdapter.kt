/*
 * Adapts an array of nullable strings for a list or drop-down. The entry at position 0 is drawn in
 * gray3 and every other entry in darkBlack, both in the closed view and in the opened drop-down.
 */
package com.m1.mobile.features.registration.newflow

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.m1.mobile.R

/**
 * The resource layout's root must be a TextView with id textView, because ArrayAdapter binds the
 * text to that root and findViewById then finds it.
 */
class CustomTelcoAdapter(context: Context, private val resource: Int, objects: Array<String?>) : ArrayAdapter<String?>(context, resource, objects) {

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    val view = super.getView(position, convertView, parent)
    val textView = view.findViewById<TextView>(R.id.textView)

    setTextColorBasedOnPosition(textView, position)

    return view
  }

  override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
    val view = super.getDropDownView(position, convertView, parent)
    val textView = view.findViewById<TextView>(R.id.textView)

    setTextColorBasedOnPosition(textView, position)

    return view
  }

  /**
   * Both branches set a colour because a recycled view may still carry the colour of another
   * position.
   */
  private fun setTextColorBasedOnPosition(textView: TextView, position: Int) {
    // Set the color based on the position of the item
    val textColor = if (position == 0) {
      // Set color for the first item (position 0)
      ContextCompat.getColor(context, R.color.gray3)
    } else {
      // Set color for the rest of the items
      ContextCompat.getColor(context, R.color.darkBlack)
    }

    textView.setTextColor(textColor)
  }
}

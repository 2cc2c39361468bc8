/*
 * Holds the name, description and icon views of one document row and passes a click anywhere on
 * the row to the callback as the holder's binding adapter position.
 */
package ixrerex.scanui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.ixrerex.defaultui.R

internal class DocumentViewHolder(
    view: View,
    private val clickListener: (Int) -> Unit
) : RecyclerView.ViewHolder(view), View.OnClickListener {
    val nameView: TextView = view.findViewById(R.id.item_name)
    val descView: TextView = view.findViewById(R.id.item_desc)
    val iconView: ShapeableImageView = view.findViewById(R.id.item_icon)

    init {
        view.setOnClickListener(this)
    }

    override fun onClick(v: View) = clickListener(bindingAdapterPosition)
    /**
     * Adds the shown name so that the holder can be told apart in logs.
     */
    override fun toString(): String = """${super.toString()} '${nameView.text}'"""
}

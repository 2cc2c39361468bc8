/*
 * Lists booth locations in a RecyclerView, where a null entry in the caller's list stands for a
 * loading row. getItemViewType maps null to the loader type and anything else to the data type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills name and address
 * only for data rows. addLoader and removeLoader change the caller's list in place and notify the
 * view; removeLoader drops the last entry whatever it is, so it belongs after addLoader.
 */
package com.m1.mobile.features.location

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.R
import com.m1.mobile.data.model.locate.BoothLocationObject
import com.m1.mobile.utils.ext.onClick

class LocateUsAdapter(private val context: Context, private val list: ArrayList<BoothLocationObject?>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TYPE_LOADING = 100
    private val TYPE_DATA = 200

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        when (type) {
            TYPE_DATA -> return Holder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_location, viewGroup, false)
            )
            TYPE_LOADING -> return LoadingHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_loader, viewGroup, false)
            )
        }
        // Reached only for a type other than the two constants, which getItemViewType never
        // returns.
        throw IllegalArgumentException("Invalid view type")
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (list[position] == null) TYPE_LOADING else TYPE_DATA
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is Holder) {
            holder.view.findViewById<TextView>(R.id.tvTitle).text = list[position]?.getBooth_name()
            holder.view.findViewById<TextView>(R.id.tvLocation).text = list[position]?.getAddress()
            holder.view.onClick {

            }
        }
    }

    fun addLoader() {
        val oldSize = list.size
        list.add(null)
        // The loader row is appended at index oldSize.
        notifyItemInserted(oldSize)
    }

    fun removeLoader() {
        // On an empty list lastIndex is -1 and removeAt throws IndexOutOfBoundsException.
        val lastIndex = list.size - 1
        list.removeAt(lastIndex)
        notifyItemRemoved(lastIndex)
    }

    class LoadingHolder(val view: View) : RecyclerView.ViewHolder(view)

    class Holder(val view: View) : RecyclerView.ViewHolder(view)
}

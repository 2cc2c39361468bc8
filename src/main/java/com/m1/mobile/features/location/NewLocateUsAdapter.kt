/*
 * Lists booth locations like LocateUsAdapter, with null entries as loading rows, but uses its own
 * row layout, also shows each booth's distance, and reports row taps to mOnItemClickListener by
 * position. addLoader and removeLoader change the caller's list in place and notify the view;
 * removeLoader drops the last entry whatever it is, so it belongs after addLoader.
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
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.utils.ext.onClick
import kotlin.math.roundToInt

/**
 * Without a listener, the hosting context must implement OnItemClickListener, or constructing the
 * adapter throws ClassCastException.
 */
class NewLocateUsAdapter(
    private val context: Context,
    private val list: ArrayList<BoothLocationObject?>,
    private val mOnItemClickListener: OnItemClickListener = context as OnItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TYPE_LOADING = 100
    private val TYPE_DATA = 200

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
        when (type) {
            TYPE_DATA -> return Holder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_new_location, viewGroup, false)
            )
            TYPE_LOADING -> return LoadingHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.item_loader, viewGroup, false)
            )
        }
        throw IllegalArgumentException("Invalid view type")
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any null entry, not only the last, is drawn as a loading row.
        return if (list[position] == null) TYPE_LOADING else TYPE_DATA
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is Holder) {
            holder.view.findViewById<TextView>(R.id.tvTitle).text = list[position]?.getBooth_name()
            holder.view.findViewById<TextView>(R.id.tvLocation).text = list[position]?.getAddress()
            // Rounds to two decimals: a distance of 1.2345 becomes 123.45, rounds to 123, then
            // 1.23; a null distance stays null.
            val difference = list[position]?.getDistance()?.let { (it * 100.0).roundToInt() / 100.0 }
            holder.view.findViewById<TextView>(R.id.tvDifference).text = "$difference Mi"

            holder.view.onClick {
                // Passes the position captured when this row was bound.
                mOnItemClickListener.onClickItem(position)
            }
        }
    }

    fun addLoader() {
        val oldSize = list.size
        list.add(null)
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

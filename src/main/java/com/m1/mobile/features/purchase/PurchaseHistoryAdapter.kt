/*
 * Lists purchase history rows and supports paging by appending a null entry that is shown as a
 * loading row at the end. Null entries map to the loader view type and all others to the data row,
 * so addLoader and removeLoader should be paired around each page fetch to keep a single trailing
 * null.
 */
package com.m1.mobile.features.purchase

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.data.model.stripe.PaymentHistoryObject
import com.m1.mobile.databinding.ItemLoaderBinding
import com.m1.mobile.databinding.ItemPurchaseHistoryBinding
import com.m1.mobile.utils.ext.onClick

class PurchaseHistoryAdapter(
    private val context: Context,
    private val list: ArrayList<PaymentHistoryObject?>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Distinct view type ids checked in onCreateViewHolder; any other value reaching it throws
     * IllegalArgumentException.
     */
    private val TYPE_LOADING = 100
    private val TYPE_DATA = 200

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LOADING -> {
                val binding = ItemLoaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                LoadingHolder(binding)
            }

            TYPE_DATA -> {
                val binding = ItemPurchaseHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                Holder(binding)
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun getItemCount(): Int = list.count()

    override fun getItemViewType(position: Int): Int {
        return when (list[position]) {
            null -> TYPE_LOADING
            else -> TYPE_DATA
        }
    }

    /**
     * Loader rows have nothing to bind, so only Holder instances are filled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is Holder -> {
                holder.view.tvProductName.text = list[position]?.product_name
                holder.view.tvProductDate.text = list[position]?.created_at
                holder.view.tvAmount.text = "$" + list[position]?.total
                holder.view.root.onClick {
                }
            }
        }
    }

    fun addLoader() {
        list.add(null)
        // Notifying only the new last index, size minus one, lets the list insert that row without
        // rebinding the others.
        notifyItemInserted(list.size - 1)
    }

    fun removeLoader() {
        // Assumes the last item is the loader added by addLoader; on an empty list removeAt(-1)
        // throws IndexOutOfBoundsException.
        val position = list.size - 1
        list.removeAt(position)
        notifyItemRemoved(position)
    }

    class Holder(val view: ItemPurchaseHistoryBinding) : RecyclerView.ViewHolder(view.root)
    class LoadingHolder(val view: ItemLoaderBinding) : RecyclerView.ViewHolder(view.root)
}

/*
 * Binds each invoice row to its formatted period and invoice number, and shows a download button
 * only when the row has links. Clicks on the button are forwarded by position to the hosting
 * activity through OnItemClickListener. The adapter reads the list it was given directly, so
 * changes made by the activity show up on rebinding.
 */
package com.m1.mobile.features.invoice

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.data.model.invoice.InvoiceHistoryObject
import com.m1.mobile.databinding.ItemInvoiceHistoryBinding
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible

class InvoiceHistoryAdapter(
    private val context: Context, private val list: ArrayList<InvoiceHistoryObject?>,
) : RecyclerView.Adapter<InvoiceHistoryAdapter.Holder>() {
    /**
     * Throws ClassCastException at construction if the context does not implement
     * OnItemClickListener.
     */
    private val mOnItemClickListener: OnItemClickListener = context as OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding =
            ItemInvoiceHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return Holder(binding)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.tvDate.text = DateUtils.formatDateYYYYMM(list[position]?.invoicePeriod)
        holder.view.tvLabel.text = list[position]?.InvoiceNumber
        // The click lambda captures the position at bind time and passes it to the activity as the
        // list index.
        holder.view.btnDownload.onClick {
            mOnItemClickListener.onClickItem(position)
        }
        // Visibility is reset on every bind, because recycled holders may still carry the hidden
        // state from an earlier row.
        holder.view.btnDownload.visible(true)
        if(list[position]?.links.isNullOrEmpty()){
            holder.view.btnDownload.visible(false)
        }

    }

    class Holder(val view: ItemInvoiceHistoryBinding) : RecyclerView.ViewHolder(view.root)

}

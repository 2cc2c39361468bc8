/*
 * Binds each available number to a row whose colours show the selection: white text on orange when
 * isSelected is true, dark text on white otherwise. A tap only reports the row's position to the
 * activity, and the adapter never changes isSelected itself. The colours therefore change only
 * after the listener edits the caller's own list and refreshes the adapter.
 */
package com.m1.mobile.features.registration.activation

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.R
import com.m1.mobile.data.model.registration.AvailableMsisdnObject
import com.m1.mobile.databinding.ItemChooseNumberBinding
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.utils.ext.onClick

/**
 * The numbers a new line can take. The host activity is the OnItemClickListener that marks the
 * choice in the list (isSelected) and refreshes this adapter; the chosen number is drawn filled.
 */
class NumberActivationAdapter(
    private val activity: Activity,
    private val list: ArrayList<AvailableMsisdnObject?>
) : RecyclerView.Adapter<NumberActivationAdapter.Holder>() {

    class Holder(val binding: ItemChooseNumberBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemChooseNumberBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // A null entry counts as unselected and shows no number.
        val selected = item?.isSelected == true
        holder.binding.tvPhoneNumber.text = item?.msisdn
        holder.binding.tvPhoneNumber.setTextColor(
            ContextCompat.getColor(activity, if (selected) R.color.white else R.color.darkBlack)
        )
        holder.binding.linChooseNumber.setBackgroundColor(
            ContextCompat.getColor(activity, if (selected) R.color.orange else R.color.white)
        )
        // The position is read when the row is tapped, not when it is bound, so it stays right
        // after rows move. It is NO_POSITION (-1) while the row is being removed. If the activity
        // is not an OnItemClickListener, the tap does nothing.
        holder.binding.linChooseNumber.onClick {
            (activity as? OnItemClickListener)?.onClickItem(holder.bindingAdapterPosition)
        }
    }
}

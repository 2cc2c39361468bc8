/*
 * Binds notifications to RecyclerView rows, showing each one's date, title and short message.
 * Unread items are drawn in bold with the marker shown, and read items in regular weight with the
 * marker hidden. Row taps go to the listener cast from the constructing context, and removeItem
 * deletes from the shared list and animates just that row out.
 */
package com.m1.mobile.features.notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.m1.mobile.constant.Font
import com.m1.mobile.data.model.notifications.NotificationObject
import com.m1.mobile.databinding.ItemNotificationBinding
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.updateFont
import com.m1.mobile.utils.ext.visible

/**
 * The list is held by reference, so removals here also change the caller's list. A context that
 * does not implement OnItemClickListener makes construction fail with ClassCastException.
 */
class NotificationAdapter(private val context: Context, private val list: ArrayList<NotificationObject?>) : RecyclerView.Adapter<NotificationAdapter.Holder>() {

    // The hosting context is expected to handle item clicks
    private val mOnItemClickListener: OnItemClickListener = context as OnItemClickListener

    class Holder(val view: ItemNotificationBinding) : RecyclerView.ViewHolder(view.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemNotificationBinding.inflate(inflater, parent, false)
        return Holder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.tvDate.text = DateUtils.formatDateDDMMYYYY(list[position]?.created_at)

        val notification = list[position]?.notification
        // Only an explicit true counts as read, so false or a null entry takes the bold branch.
        if (list[position]?.is_read == true) {
            holder.view.tvTitle.updateFont(notification?.title, Font.REGULAR.toString())
            holder.view.tvMessage.updateFont(notification?.short_message, Font.REGULAR.toString())
            // INVISIBLE keeps the marker's space, so read and unread rows keep the same layout.
            holder.view.ivRead.visibility = View.INVISIBLE
        } else {
            holder.view.tvTitle.updateFont(notification?.title, Font.BOLD.toString())
            holder.view.tvMessage.updateFont(notification?.short_message, Font.BOLD.toString())
            holder.view.ivRead.visible(true)
        }

        holder.view.root.onClick {
            // Reports the position this holder was bound with.
            mOnItemClickListener.onClickItem(position)
        }
    }

    fun removeItem(position: Int) {
        // Throws IndexOutOfBoundsException when position is outside the list.
        list.removeAt(position)
        notifyItemRemoved(position)
    }
}

/*
 * Shows the user's notifications with a shimmer placeholder while loading, an empty-state layout
 * when there are none, a tap to open one in detail and a left swipe to delete one. Every onResume
 * asks NotificationViewModel for the list. Its loader LiveData switches between the shimmer and
 * the content, and its list LiveData replaces the contents of `list` and rebuilds the adapter.
 * Clicks and swipes look up entries in `list` by position, and swipes send the entry's id to the
 * view model for deletion.
 */
package com.m1.mobile.features.notifications

import com.facebook.shimmer.Shimmer
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.component.RecyclerItemTouchHelper
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.notifications.NotificationObject
import com.m1.mobile.data.vm.NotificationViewModel
import com.m1.mobile.databinding.ActivityNotificationListBinding
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationListAct : BaseActivity(), OnItemClickListener,
    RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    private lateinit var binding: ActivityNotificationListBinding
    private val notificationViewModel by viewModel<NotificationViewModel>()
    private lateinit var notificationsAdapter: NotificationAdapter
    /**
     * Holds the notifications from the latest successful load; clicks and swipes index into it,
     * and renderEmptyState decides visibility from its size.
     */
    val list = arrayListOf<NotificationObject?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActionBar(
            binding.toolBar,
            getString(com.m1.mobile.R.string.labelNotifications),
            ToolbarStyle.WHITE.toString()
        )
        initSwipeLeftDeleteItem()
        initAdapter()
        observeNotification()
    }

    private fun observeNotification() {
        // While loading, both the list and the empty layout are hidden. When loading ends, the
        // shimmer stops and the current contents of `list` decide which of the two to show.
        notificationViewModel.notificationLoader.observe(this) { isLoading ->
            if (isLoading) {
                binding.rvNotifications.visible(false)
                binding.layoutEmptyNotification.visible(false)
                binding.shimmerLoader.visible(true)
                binding.shimmerLoader.apply {
                    setShimmer(Shimmer.AlphaHighlightBuilder().setBaseAlpha(0.9f).build())
                    startShimmer()
                }
            } else {
                binding.shimmerLoader.visible(false)
                binding.shimmerLoader.stopShimmer()
                renderEmptyState()
            }
        }

        notificationViewModel.notificationList.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // Null data keeps the previous entries; for example, 3 old items stay on
                    // screen, but the empty state is still re-checked.
                    it.data?.let { data ->
                        list.clear()
                        list.addAll(data)
                        // Each success builds a new adapter and reassigns the field, so later
                        // swipes act on this newest adapter.
                        initAdapter()
                    }
                    renderEmptyState()
                }
                // An error only shows a toast and leaves the list and visibility as they were; any
                // other status does nothing.
                Status.ERROR -> {
                    toast("${it.message}")
                }
            }
        }
    }

    private fun renderEmptyState() {
        val isEmpty = list.isEmpty()
        binding.layoutEmptyNotification.visible(isEmpty)
        binding.rvNotifications.visible(!isEmpty)
    }

    private fun initSwipeLeftDeleteItem() {
        binding.rvNotifications.itemAnimator = DefaultItemAnimator()
        // Left is the only direction passed, and this activity is the listener that receives the
        // swipe in onSwiped.
        val itemTouchHelperCallback = RecyclerItemTouchHelper(
            0,
            ItemTouchHelper.LEFT, this
        )
        ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(
            binding.rvNotifications
        )
    }

    private fun initAdapter() {
        notificationsAdapter = NotificationAdapter(this@NotificationListAct, list)
        binding.rvNotifications.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@NotificationListAct)
            adapter = notificationsAdapter
        }
    }

    /**
     * The position indexes `list` directly, and the whole entry travels to the detail screen as
     * the "notification" extra.
     */
    override fun onClickItem(position: Int) {
        startActivity(
            Intent(this, NotificationDetailAct::class.java)
                .putExtra("notification", list[position])
        )
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        if (viewHolder is NotificationAdapter.Holder) {
            // get the id of the swiped item so it can be deleted on the server
            val pos = viewHolder.adapterPosition

            // The id is read before the row is removed, so it belongs to the swiped item and not
            // to the row that moves into its place.
            val id = list[pos]?.id

            // remove the item from recycler view
            notificationsAdapter.removeItem(pos)
            notificationsAdapter.notifyDataSetChanged()

            // The id may be null when the entry itself is null, and it is passed on unchanged.
            notificationViewModel.callDeleteNotification(id)
            renderEmptyState()
        }
    }

    override fun onResume() {
        // A reload runs on every resume, so returning from the detail screen refreshes the list.
        // The shimmer is stopped here, and the loader observer starts it again.
        notificationViewModel.callGetNotificationList()
        binding.shimmerLoader.apply {
            setShimmer(Shimmer.AlphaHighlightBuilder().setBaseAlpha(0.9f).build())
            stopShimmer()
        }
        super.onResume()
    }

    override fun onPause() {
        // The shimmer animation is stopped while the activity is not in the foreground.
        binding.shimmerLoader.stopShimmer()
        super.onPause()
    }
}

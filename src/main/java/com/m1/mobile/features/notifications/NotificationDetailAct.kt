package com.m1.mobile.features.notifications

import android.os.Bundle
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.notifications.NotificationObject
import com.m1.mobile.data.vm.NotificationViewModel
import com.m1.mobile.databinding.ActivityNotificationDetailBinding
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows one notification by filling the views from the object passed in the intent, then redrawing
 * them when the detail request succeeds.
 */
class NotificationDetailAct : BaseActivity() {
    private lateinit var binding: ActivityNotificationDetailBinding
    private val notificationViewModel by viewModel<NotificationViewModel>()
    /**
     * Starts as the intent extra and is replaced by the fetched detail; all reads are null-safe,
     * so a missing extra leaves the views empty and sends a null id.
     */
    private var notificationObject: NotificationObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(binding.toolBar, getString(R.string.labelNotifications), ToolbarStyle.WHITE.toString())
        // This must run before initView so the first render uses the passed data.
        notificationObject = intent.getParcelableExtra("notification")
        initView()
        // The observer is registered before the detail request is sent, so that request's result
        // reaches initView.
        observeNotification()
        notificationViewModel.callGetNotificationDetail(notificationObject?.id)
        // The read call is sent only when the flag is exactly false; true, or a null object or
        // flag, skips it.
        if (notificationObject?.is_read == false) {
            notificationViewModel.callPostReadNotification(notificationObject?.id)
        }
    }

    private fun initView() {
        binding.tvTitle.text = notificationObject?.notification?.title
        binding.tvDate.text = DateUtils.formatDateDDMMMYYYY(notificationObject?.created_at)
        binding.tvMessage.text = notificationObject?.notification?.message
    }

    private fun observeNotification() {
        notificationViewModel.notificationObject.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // A success with null data keeps the current views.
                    it.data?.let { data ->
                        notificationObject = data
                        initView()
                    }
                }
                // Statuses other than success and error are ignored.
                Status.ERROR -> toast(it.message.toString())
            }
        }
    }
}

/*
 * Shows the user's purchase history as a paged RecyclerView, fetching pages from
 * PaymentStripeViewModel by a 1-based offset. onCreate wires the toolbar, banner, number switcher,
 * observers and swipe refresh, then requests page 1. The history observer replaces the shared list
 * and rebuilds the adapter for page 1, and appends to the list for later pages. Scrolling raises
 * offset and asks for the next page until an empty page sets isEnd. Swipe refresh and switching
 * numbers reset offset, totalData and isEnd to start over from page 1.
 */
package com.m1.mobile.features.purchase

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.stripe.PaymentHistoryObject
import com.m1.mobile.data.vm.PaymentStripeViewModel
import com.m1.mobile.databinding.ActivityPurchaseHistoryBinding
import com.m1.mobile.features.number.OnSwitchNumberListener
import com.m1.mobile.utils.ext.goToNotificationsScreen
import com.m1.mobile.utils.ext.loadImage
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.listener.PaginationScrollListener
import org.koin.androidx.viewmodel.ext.android.viewModel

class PurchaseHistoryAct: BaseActivity() {

    private val viewModel: PaymentStripeViewModel by viewModel()
    private lateinit var binding: ActivityPurchaseHistoryBinding
    private lateinit var purchaseHistoryAdapter: PurchaseHistoryAdapter
    /**
     * Rows handed to each PurchaseHistoryAdapter; addData appends here and then notifies the
     * adapter.
     */
    val list = arrayListOf<PaymentHistoryObject?>()

    /**
     * Page number to request. A value of 1 drives the swipe spinner and replaces the list, while
     * larger values show a footer loader and append.
     */
    var offset = 1
    /**
     * Count of rows loaded so far, used as the scroll target when the footer loader appears.
     */
    var totalData = 0
    /**
     * Set once a page comes back empty, after which loadMoreItems requests nothing more.
     */
    var isEnd = false
    var isLoading: Boolean = false
    var isLastPage: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurchaseHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActionBar(
            binding.toolBar,
            getString(R.string.labelPurchaseHistory),
            ToolbarStyle.TRANSPARENT_NOTIFICATION.toString()
        ) {
            goToNotificationsScreen()
        }

        initPhoneNumberUser(binding.include.tvPhoneNumber)
        initView()
        initOnClickView()
        observeNotification()
        initSwipeRefresh()

        // Observers are registered above, so this first result is handled when it arrives.
        viewModel.callPaymentHistory(offset)
    }

    private fun initView(){
        // The invoice banner is the sixth page image
        if ((m1Storage.getPageImages()?.size ?: 0) > 5) {
            binding.ivBannerInvoice.loadImage(m1Storage.getPageImages()?.get(5)?.image)
        }
    }

    private fun initSwipeRefresh(){
        binding.swipeRefresh.setOnRefreshListener {
            // The list is not cleared here, because a successful page-1 result clears and refills
            // it.
            offset = 1
            isEnd = false
            totalData = 0
            viewModel.callPaymentHistory(offset)
        }
    }

    private fun initOnClickView() {
        binding.include.linChooseNumber.onClick {
            showBottomSheetChooseNumber(object : OnSwitchNumberListener {
                override fun afterNumberSwitch() {
                    initPhoneNumberUser(binding.include.tvPhoneNumber)
                    offset = 1
                    isEnd = false
                    totalData = 0
                    // Clearing the list and rebuilding the adapter hides the previous number's
                    // rows before the new number's page arrives.
                    list.clear()

                    initAdapter()
                    viewModel.callPaymentHistory(offset)
                }
            })
        }
    }

    private fun observeNotification() {
        viewModel.paymentLoader.observe(this) { isLoad ->
            when (offset) {
                1 -> {
                    binding.swipeRefresh.isRefreshing = isLoad
                    // isLoading is cleared only when loading ends, so the scroll listener cannot
                    // request again mid-load.
                    if (!isLoad) isLoading = false
                }
                else -> {
                    if (isLoad) {
                        purchaseHistoryAdapter.addLoader()
                        // With 10 rows loaded, this scrolls to position 11, just past the last
                        // row, so the loader is visible.
                        binding.rvPurchaseHistory.smoothScrollToPosition(totalData + 1)
                    } else {
                        purchaseHistoryAdapter.removeLoader()
                        isLoading = false
                    }
                }
            }
        }

        viewModel.paymentHistoryList.observe(this) { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    response.data?.let { list ->
                        if (list.isEmpty())
                            // An empty page marks the end. offset keeps its incremented value.
                            isEnd = true
                        else {
                            if (offset == 1) {
                                this.list.clear()
                                this.list.addAll(list)
                                initAdapter()
                                // totalData was reset to 0 before this request, so after this line
                                // it equals the first page's size.
                                totalData += list.size
                            } else {
                                // The cast requires the view model to deliver an ArrayList here.
                                val items = list as ArrayList<PaymentHistoryObject>
                                addData(items)
                                totalData += items.size
                            }
                        }
                    }
                }
                Status.ERROR -> {
                    // Stepping back lets the next scroll retry the page that failed. For example,
                    // a failed page 3 leaves offset at 2, so the next scroll requests page 3
                    // again.
                    if (offset > 1) offset--
                    toast(response.message.toString())
                }
            }
        }
    }

    private fun addData(listItems: ArrayList<PaymentHistoryObject>) {
        list.addAll(listItems)
        purchaseHistoryAdapter.notifyDataSetChanged()
    }

    fun getMoreItems() {
        viewModel.callPaymentHistory(offset)
    }

    private fun initAdapter() {
        purchaseHistoryAdapter = PurchaseHistoryAdapter(this, list)
        val manager = LinearLayoutManager(this)

        binding.rvPurchaseHistory.setHasFixedSize(true)
        binding.rvPurchaseHistory.layoutManager = manager
        binding.rvPurchaseHistory.adapter = purchaseHistoryAdapter
        binding.rvPurchaseHistory.addOnScrollListener(object : PaginationScrollListener(manager) {

            override fun isLastPage(): Boolean = this@PurchaseHistoryAct.isLastPage

            override fun isLoading(): Boolean = this@PurchaseHistoryAct.isLoading

            override fun loadMoreItems() {
                // isLoading is set before offset is raised so the listener treats a request as
                // pending until the loader observer clears it.
                if (isEnd) return
                this@PurchaseHistoryAct.isLoading = true
                offset++
                getMoreItems()
            }
        })
    }
}

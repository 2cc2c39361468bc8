/*
 * Shows a promotions list with a banner image, fetched through PromotionViewModel. callAPI asks
 * the view model for data. The promotionList observer replaces the contents of the shared list and
 * binds a fresh adapter. The promotionLoader observer switches between the shimmer placeholder and
 * the list and ends the pull-to-refresh spinner. Tapping a row opens PromotionDetailAct with that
 * row's object as the "promotion" extra.
 */
package com.m1.mobile.features.promotions

import com.facebook.shimmer.Shimmer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.promotions.PromotionObject
import com.m1.mobile.data.vm.PromotionViewModel
import com.m1.mobile.databinding.FragmentPromotionsBinding
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.utils.ext.loadImage
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The fragment passes itself to PromotionsAdapter as the click listener, so rows report their
 * position back to onClickItem.
 */
class PromotionsFragment : BaseFragment(), OnItemClickListener {

    private val promotionViewModel: PromotionViewModel by viewModel()

    private lateinit var binding: FragmentPromotionsBinding
    /**
     * Set in onAttach and later read by the layout manager and the detail Intent.
     */
    private lateinit var mContext: Context

    companion object {
        fun newInstance(): PromotionsFragment {
            return PromotionsFragment()
        }
    }

    /**
     * Every adapter gets this same list instance, so a click position indexes the data currently
     * shown.
     */
    val list: ArrayList<PromotionObject?> = arrayListOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPromotionsBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding an adapter over the still-empty list means the RecyclerView has an adapter
        // before any result arrives.
        initView()
        initAdapter()

        observeNotification()
        callAPI()

        initSwipeRefresh()
    }

    private fun initSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            callAPI()
        }
    }

    fun callAPI() {
        promotionViewModel.callGetPromotionList()
    }

    private fun initView() {
        // Banner uses the third stored page image; a null list, a list with fewer than three items
        // or a missing image is passed on as null.
        binding.ivBannerPromotions.loadImage(m1Storage.getPageImages()?.getOrNull(2)?.image)
    }

    private fun observeNotification() {
        promotionViewModel.promotionLoader.observe(viewLifecycleOwner) {
            // True hides the list behind a shimmer. False shows the list and stops the refresh
            // spinner, which ends both the first load and a swipe refresh.
            if (it) {
                binding.rvPromotions.visible(false)
                binding.shimmerLoader.visible(true)
                binding.shimmerLoader.setShimmer(Shimmer.AlphaHighlightBuilder().setBaseAlpha(1F).build())
                binding.shimmerLoader.startShimmer()
            } else {
                binding.rvPromotions.visible(true)
                binding.shimmerLoader.visible(false)
                binding.shimmerLoader.stopShimmer()
                binding.swipeRefresh.isRefreshing = false
            }
        }

        promotionViewModel.promotionList.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    // On success with null data the previous items stay. Otherwise the contents
                    // are fully replaced, so 5 old items plus 3 new ones leaves 3.
                    it.data?.let { it1 ->
                        list.clear()
                        list.addAll(it1)
                        // A new adapter is bound rather than notifying the existing one.
                        initAdapter()
                    }
                }
                // If message is null, the toast shows the text "null". Statuses other than SUCCESS
                // and ERROR are ignored.
                Status.ERROR -> toast(it.message.toString())
            }
        }
    }

    private fun initAdapter() {
        val adapter = PromotionsAdapter(this, list)

        binding.apply {
            rvPromotions.setHasFixedSize(true)
            rvPromotions.layoutManager = LinearLayoutManager(mContext)
            rvPromotions.adapter = adapter
        }
    }

    override fun onClickItem(position: Int) {
        // Throws if position is outside the list's current range.
        startActivity(Intent(mContext, PromotionDetailAct::class.java)
            .putExtra("promotion", list[position]))
    }

    override fun onPause() {
        binding.shimmerLoader.stopShimmer()
        super.onPause()
    }

    override fun onResume() {
        // Restarts the shimmer on every resume, whatever the loading state; the loader observer
        // controls its visibility.
        binding.shimmerLoader.setShimmer(Shimmer.AlphaHighlightBuilder().setBaseAlpha(1F).build())
        binding.shimmerLoader.startShimmer()
        super.onResume()
    }

    fun updateSelectedNumber() {
        // Throws if the host activity is not DashboardAct. It reloads only when the check reports
        // a different number.
        if (!isSameAsUserPhoneNumber((requireActivity() as DashboardAct).phoneNumber)) {
            initPhoneNumberUser((requireActivity() as DashboardAct).phoneNumber)
            callAPI()
        }
    }
}

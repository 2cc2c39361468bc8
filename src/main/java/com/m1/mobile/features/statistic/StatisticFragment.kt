/*
 * Shows a list of bundles in two ViewPager2 pagers, a header strip of cards and a detail pager,
 * both built from the same allBundleList. newInstance copies the list and the selection into the
 * fragment, and onViewCreated then does the setup. It loads the banner, wires both pagers so that
 * selecting a page in one selects the same index in the other, and attaches the HomeViewModel
 * observers. Last, it jumps both pagers to the requested plan or to the base plan. The public
 * position-based methods start the enable-5G, cancel-subscription, change-plan and reactivate-SIM
 * requests, and their results come back through the observers. cancelledBundlePosition links a
 * confirmed cancellation to its later success update.
 */
package com.m1.mobile.features.statistic

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.component.HorizontalMarginItemDecoration
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.data.vm.HomeViewModel
import com.m1.mobile.databinding.FragmentStatisticBinding
import com.m1.mobile.features.dashboard.DashboardAct
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.utils.ext.Key
import com.m1.mobile.utils.ext.isBasePlan
import com.m1.mobile.utils.ext.loadImage
import com.m1.mobile.utils.ext.replaceKey
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

class StatisticFragment : BaseFragment(), OnItemClickListener {
    private lateinit var binding: FragmentStatisticBinding
    private val viewModel: HomeViewModel by viewModel()
    private lateinit var act: DashboardAct
    private lateinit var mContext: Context
    /**
     * Written only when a cancellation is confirmed and read by the cancelSubscription success
     * branch. If a second confirmation happens before the first result arrives, that first result
     * updates the newer position.
     */
    var cancelledBundlePosition: Int = 0
    val allBundleList: ArrayList<BundleObject> = arrayListOf()
    var isBasePlan: Boolean = false
    /**
     * Matched against bundle_assign_id in navigateToSelectedPlan, and ignored when isBasePlan is
     * true.
     */
    var bundleId: String? = "-1"
    companion object {
        fun newInstance(
            allBundleList: ArrayList<BundleObject>,
            isBasePlan: Boolean,
            bundleId : String?) =
            StatisticFragment().apply {
                // Copies the entries into the fragment's own list instead of keeping the caller's
                // list object. The BundleObject instances are shared, so the flag changes made
                // after a cancellation are visible to the caller too.
                this.allBundleList.clear()
                this.allBundleList.addAll(allBundleList)
                this.isBasePlan = isBasePlan
                this.bundleId = bundleId
            }
    }
    /**
     * Lazy because getString and mContext need an attached fragment. The first access is in
     * initViewPagerContent, after onAttach has run.
     */
    private val contentAdapter by lazy {
        StatisticContentAdapter(
            basePlanID = getString(R.string.basePlanID),
            mContext,
            this,
            allBundleList
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStatisticBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException if the host context is not a DashboardAct.
        act = mContext as DashboardAct
        initViewBanner()
        initViewPagerHeader()
        initViewPagerContent()
        observeAPI()
        // Runs after both adapters are set, so setCurrentItem has pages to move to.
        navigateToSelectedPlan()
    }

    private fun observeAPI() {
        viewModel.homeLoader.observe(viewLifecycleOwner) {
            if (it) act.showLoader() else act.hideLoader()
        }
        viewModel.enable5GObject.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                }
                // Success needs no action here; only failures are shown, as a dialog.
                Status.ERROR -> showSimpleDialog(it.message.toString())
            }
        }
        viewModel.reactivateSIMObject.observe(viewLifecycleOwner) {
            if (it) {
                toast(getString(R.string.labelReactivationSuccessful))
                // Leaves the statistic screen through the activity's back button, then refreshes
                // the dashboard.
                act.btnBackStatistic.performClick()
                act.performPullToRefresh()
            }
        }
        viewModel.cancelSubscription.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    // Marks the bundle as cancelled and blocks plan changes. Passing the bundle as
                    // the payload lets the adapter rebind only that item.
                    allBundleList[cancelledBundlePosition]?.has_cancel_subscription = true
                    allBundleList[cancelledBundlePosition]?.can_change_plan = false
                    contentAdapter.notifyItemChanged(
                        cancelledBundlePosition,
                        allBundleList[cancelledBundlePosition]
                    )
                }
                Status.ERROR -> showSimpleDialog(it.message.toString())
            }
        }
    }

    private fun initViewBanner() {
        // Uses the first stored page image; with no images the argument is null.
        binding.ivBanner.loadImage(m1Storage.getPageImages()?.getOrNull(0)?.image)
    }

    private fun initViewPagerHeader() {
        binding.viewPager.apply {
            adapter = StatisticHeaderAdapter(
                getString(R.string.basePlanID),
                this@StatisticFragment,
                allBundleList
            )
            offscreenPageLimit = 1
            // For example, a visible-next of 20px plus a margin of 16px gives 36. The page at
            // position 1 then shifts left by 36px, so part of the neighbouring card shows.
            val nextMarginStart =
                this@StatisticFragment.resources.getDimension(R.dimen.viewpager_next_item_visible) + this@StatisticFragment.resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin)
            setPageTransformer { page, position ->
                page.translationX = -nextMarginStart * position
            }
            addItemDecoration(
                HorizontalMarginItemDecoration(
                    mContext,
                    R.dimen.viewpager_current_item_horizontal_margin
                )
            )
            // Keeps the detail pager on the same index as the header card that was selected.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    binding.viewPagerContent.setCurrentItem(position)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
        }
    }

    private fun initViewPagerContent() {
        binding.viewPagerContent.apply {
            adapter = contentAdapter
            offscreenPageLimit = 1
            // The mirror of the header callback: swiping the details moves the header strip to the
            // same index.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    binding.viewPager.setCurrentItem(position)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
        }
    }

    /**
     * The position is ignored; any click just shows the 5G error text.
     */
    override fun onClickItem(position: Int) {
        // only for showing error message
        showSimpleDialog(getString(R.string.error5GEnabled))
    }

    fun callAPIEnable5G(position: Int) {
        // Sends the whole bundle along with the base-plan id; the result arrives in the
        // enable5GObject observer.
        viewModel.callPostEnable5G(allBundleList[position], getString(R.string.basePlanID))
    }

    fun callApiCancelSubscription(position: Int) {
        // No request is sent unless the user confirms. The position is saved first, so the success
        // observer knows which item to update.
        M1Dialog.showOptionDialog(
            mContext, getString(R.string.labelCancelSubscriptionDescription).replaceKey(
                Key("bundleName"),
                allBundleList[position]?.`package`.toString()
            ), getString(R.string.confirm), getString(R.string.cancel), cbPositive = {
                cancelledBundlePosition = position
                viewModel.callPostCancelSubscription(
                    bundleID = allBundleList[position]?.bundle_id.toString(),
                    bundleAssignId = allBundleList[position]?.bundle_assign_id.toString()
                )
            })
    }


    fun onChangePlanHandler(position: Int) {
        // Throws IndexOutOfBoundsException for a position outside the list. It uses activity
        // rather than act, so it fails if the fragment is detached.
        val data = allBundleList[position]
        (activity as DashboardAct).changePlanFlowHandler(data)
    }

    /**
     * Success shows a toast, closes the screen and refreshes the dashboard through the
     * reactivateSIMObject observer.
     */
    fun onReactivateSM() {
        //Only for base plan
        viewModel.callPostReactivateSIM(getString(R.string.basePlanID))
    }

    private fun navigateToSelectedPlan(){
        if (isBasePlan){
            navigateToBasePlan()
            return
        }
        // The last matching bundle wins and no match leaves index 0. For example, if items 1 and 3
        // both carry bundleId, both pagers go to 3.
        var index = 0
        allBundleList.forEachIndexed { i, planObject ->
            if (planObject?.bundle_assign_id == bundleId)
                index = i
        }
        // Scroll both of viewPager to selected plan position
        binding.viewPager.setCurrentItem(index, false)
        // Passing false jumps without a scroll animation.
        binding.viewPagerContent.setCurrentItem(index, false)
    }

    private fun navigateToBasePlan() {
        val basePlanID = getString(R.string.basePlanID)
        var index = 0
        allBundleList.forEachIndexed { i, planObject ->
            if (planObject?.bundle_id.isBasePlan(basePlanID) == true)
                index = i
        }
        // Scroll both of viewPager to base plan position
        binding.viewPager.setCurrentItem(index, false)
        binding.viewPagerContent.setCurrentItem(index, false)

    }
}

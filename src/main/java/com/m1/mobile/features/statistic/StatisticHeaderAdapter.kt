/*
 * Binds a list of bundles to header cards that show the plan name, price, validity dates and a 5G
 * switch. onBindViewHolder first resets recycled views. It then picks date labels by whether
 * valid_from passes DateUtils.isPassedToday and by the multimonth and auto-renew flags, and after
 * that overrides the price and reset text for the base plan. Taps on btnTempSW go to the
 * fragment's OnItemClickListener with the position, and turning the switch on calls
 * StatisticFragment.callAPIEnable5G.
 */
package com.m1.mobile.features.statistic

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.databinding.ItemStatisticHeaderBinding
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.utils.DateUtils
import com.m1.mobile.utils.ext.isBasePlan
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible

class StatisticHeaderAdapter(
    private val basePlanID: String,
    private val fragment: BaseFragment,
    private val list: List<BundleObject?>
) : RecyclerView.Adapter<StatisticHeaderAdapter.Holder>() {
    /**
     * The fragment must implement OnItemClickListener, or construction fails on this cast.
     */
    private val mOnItemClickListener: OnItemClickListener = fragment as OnItemClickListener

    class Holder(val view: ItemStatisticHeaderBinding) : RecyclerView.ViewHolder(view.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding =
            ItemStatisticHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Holders are reused, so these views start hidden and only the multimonth or base-plan
        // paths show them again.
        holder.view.tvTerms.visible(false)
        holder.view.tvPlanExpiredOn.visible(false)
        holder.view.tvPlanName.text = list[position]?.`package`
        holder.view.tvAmount.text = list[position]?.price
        // Throws if the item or its valid_from is null.
        if (DateUtils.isPassedToday(list[position]?.valid_from!!)) {
            holder.view.tvPlanReset.text = String.format(
                fragment.getString(R.string.labelStartingOnLabel),
                (DateUtils.formatDateDDMMMYYYY(list[position]?.valid_from))
            )
            holder.view.tv5G.visible(false)
            holder.view.swButton.visible(false)
            holder.view.btnTempSW.visible(false)
            // A plan that has not started yet skips the base-plan and 5G setup
            return
        } else {
            holder.view.tvPlanReset.text = String.format(
                fragment.getString(R.string.labelExpiresOnLabel),
                (DateUtils.formatDateDDMMMYYYY(list[position]?.valid_until))
            )
            holder.view.tvPlanValidFrom.text = String.format(
                fragment.getString(R.string.labelValidFromLabel),
                (DateUtils.formatDateDDMMMYYYY(list[position]?.valid_from))
            )
            // Multimonth plans replace the expiry text in tvPlanReset with an auto-renew date and
            // move the expiry date, read from expires_on, to tvPlanExpiredOn; tvPlanReset is
            // hidden when valid_until is null or empty.
            if (list[position]?.is_multimonth == true) {
                val planAutoRenewOn = list[position]?.valid_until
                holder.view.tvPlanReset.visible(!planAutoRenewOn.isNullOrEmpty())
                holder.view.tvPlanReset.text = String.format(
                    fragment.getString(R.string.labelAutoRenewOn),
                    (DateUtils.formatDateDDMMMYYYY(list[position]?.valid_until))
                )
                holder.view.tvPlanExpiredOn.visible(true)
                holder.view.tvPlanExpiredOn.text = String.format(
                    fragment.getString(R.string.labelExpiresOnLabel),
                    (DateUtils.formatDateDDMMMYYYY(list[position]?.expires_on))
                )
            } else if (list[position]?.is_auto_renew == true){
                // Auto-renew plans that are not multimonth show the same auto-renew date but keep
                // tvPlanExpiredOn hidden.
                val planAutoRenewOn = list[position]?.valid_until
                holder.view.tvPlanReset.visible(!planAutoRenewOn.isNullOrEmpty())
                holder.view.tvPlanReset.text = String.format(
                    fragment.getString(R.string.labelAutoRenewOn),
                    (DateUtils.formatDateDDMMMYYYY(list[position]?.valid_until))
                )
                holder.view.tvPlanExpiredOn.visible(false)
            }
        }

        // This runs after the date branches, so for the base plan the price becomes "$0*" and
        // tvPlanReset shows the resets-on date instead of whichever label was set above.
        if (list[position]?.bundle_id.isBasePlan(basePlanID) == true) {
            holder.view.tvTerms.visible(true)
            holder.view.tvAmount.text = "\$0*"
            holder.view.tvPlanReset.text = String.format(
                fragment.getString(R.string.labelResetsOn),
                (DateUtils.formatDateDDMMMYYYY(list[position]?.valid_until))
            )
        }

        // Clears the listener left by a previous bind, so that setting isChecked below does not
        // fire it and start the enable-5G call for a reused row.
        holder.view.swButton.setOnCheckedChangeListener(null)
        // The first flag, enable_button_5g, controls whether the switch and its label are visible;
        // the second, enable_5g, sets the checked state and whether the switch is locked.
        setSwitchButton(
            holder,
            list[position]?.enable_button_5g == true,
            list[position]?.enable_5g == true
        )
        // position is captured at bind time and passed to the fragment unchanged.
        holder.view.btnTempSW.onClick {
            mOnItemClickListener.onClickItem(position)
        }

        // Only switching on reacts: the switch is locked and btnTempSW shown at once, and then the
        // fragment, which must be a StatisticFragment, is asked to enable 5G for this position.
        holder.view.swButton.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                setCondition(holder, isChecked)
                (fragment as StatisticFragment).callAPIEnable5G(position)
            }
        }
    }

    private fun setSwitchButton(holder: Holder, enable5G: Boolean, enableButton5G: Boolean) {
        holder.view.swButton.visible(enable5G)
        holder.view.tv5G.visible(enable5G)
        holder.view.swButton.isChecked = enableButton5G
        setCondition(holder,enableButton5G)
    }

    /**
     * Example: true gives a disabled switch with btnTempSW visible; false leaves the switch usable
     * and hides btnTempSW.
     */
    private fun setCondition(holder: Holder, enableButton5G: Boolean,){
        holder.view.swButton.isEnabled = !enableButton5G
        holder.view.btnTempSW.visible(enableButton5G)
    }
}

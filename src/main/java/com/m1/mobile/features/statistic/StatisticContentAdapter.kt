/*
 * Binds each bundle to a card showing its plan notes, a two-column grid of its usages and the
 * plan-action buttons. Usages go to a nested StatisticUsageAdapter. When there is an odd number of
 * usages, the last one is taken out and drawn in a separate circular usage view. Button taps cast
 * the hosting fragment to StatisticFragment and call into it with the adapter position.
 */
package com.m1.mobile.features.statistic

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.m1.mobile.base.BaseFragment
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.data.model.package_.UsageObject
import com.m1.mobile.databinding.ItemStatisticContentBinding
import com.m1.mobile.utils.ext.initUsageWithCircular
import com.m1.mobile.utils.ext.isBasePlan
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible

class StatisticContentAdapter(
    private val basePlanID: String,
    private val context: Context,
    private val fragment: BaseFragment,
    private val list: ArrayList<BundleObject>,
) :
    RecyclerView.Adapter<StatisticContentAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemStatisticContentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.tvDescription.text = list[position]?.plan_notes
        val items = ArrayList<UsageObject?>()
        // Usages are copied into items so that removing the last one below leaves the bundle's own
        // usages_detail list unchanged.
        list[position]?.usages_detail?.let { items.addAll(it) }
        // The extra view is hidden first because holders are recycled. Otherwise a view left
        // visible by an earlier odd-count bundle would stay on an even-count one.
        holder.view.extraPlan.root.visible(false)
        list[position]?.usages_detail?.let {
            if (it.size > 0) {
                // This picks the last usage. For example, 3 usages give index 2: the 3 % 2 check
                // matches, item 2 is removed, and 2 usages stay in the grid.
                val extraPlan: UsageObject? =
                    if (list[position] != null && list[position]?.usages_detail != null) list[position]?.usages_detail!![it.size - 1] else null
                // With an odd number of usages, the last one is shown on its own below the two-column grid
                if ((it.size % 2) == 1) {
                    holder.view.extraPlan.root.visible(true)
                    items.removeAt(items.size - 1)
                    extraPlan?.let { it1 ->
                        holder.view.extraPlan.apply {
                            it1.initUsageWithCircular(tvUsedValue, tvAssignedValue,
                                tvUnit, circularProgress
                            )
                        }
                    }
                    holder.view.extraPlan.tvUsageName.text = extraPlan?.description
                }
            }
        }
        val statisticAdapter = StatisticUsageAdapter(items)
        holder.view.rvStatistic.setHasFixedSize(true)
        holder.view.rvStatistic.layoutManager = GridLayoutManager(context, 2)
        holder.view.rvStatistic.adapter = statisticAdapter

        // For the base plan, the plan actions are hidden and binding stops here, before the
        // reactivate button is set.
        if (list[position]?.bundle_id.isBasePlan(basePlanID) == true) {
            holder.view.layoutChangePlan.visible(false)
            return
        }
        else when (list[position]?.is_auto_renew) {
            true -> {
                holder.view.layoutChangePlan.visible(true)
                // Terminate shows only when has_cancel_subscription is exactly false; a null value
                // hides it.
                holder.view.btnTerminatePlan.visible(list[position]?.has_cancel_subscription == false)
                // The listener captures the position from bind time and passes it to
                // callApiCancelSubscription.
                holder.view.btnTerminatePlan.onClick {
                    (fragment as StatisticFragment).callApiCancelSubscription(
                        position
                    )
                }

                // Change plan needs can_change_plan to be true; false or null hides the button.
                holder.view.btnChangePlan.visible(list[position]?.can_change_plan == true)
                holder.view.btnChangePlan.onClick {
                    (fragment as StatisticFragment).onChangePlanHandler(
                        position
                    )
                }
            }

            else -> holder.view.layoutChangePlan.visible(false)
        }

        // This runs for every bundle that is not the base plan, whatever its is_auto_renew value.
        holder.view.btnReactivateSIM.visible(list[position]?.is_reactivate_grace_bundle == true)
        holder.view.btnReactivateSIM.onClick {
            (fragment as StatisticFragment).onReactivateSM()
        }
    }

    class Holder(val view: ItemStatisticContentBinding) : RecyclerView.ViewHolder(view.root)
}

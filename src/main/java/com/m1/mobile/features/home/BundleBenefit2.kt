/*
 * Card holder for bundles with exactly two usages, following the same pattern as the single-usage
 * card. bind reads the entry at the given position, shows the spacer only on the first card, and
 * fills the shared header through initBundle. Each usage then goes to its own gauge: index 0 to
 * the base views and index 1 to the views suffixed 2.
 */
package com.m1.mobile.features.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.databinding.ItemBundleBenefit2Binding
import com.m1.mobile.utils.ext.initUsageWithCircular
import com.m1.mobile.utils.ext.visible

class BundleBenefit2 private constructor(val binding: ItemBundleBenefit2Binding): RecyclerView.ViewHolder(binding.root) {

    constructor(
        parent: ViewGroup,
    ) : this(
        binding = ItemBundleBenefit2Binding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    /**
     * Reads its entry from the list by position, so it must receive the same list the adapter
     * counts from.
     */
    fun bind(
        position: Int,
        list: ArrayList<BundleObject?>,
        fragment: HomeFragment,
    ) {
        binding.vSpaceLeft.visible(position == 0)
        list[position]?.let {
            it.initBundle(
                tvBundleName = binding.tvBundleName,
                tvLabel = binding.tvLabel,
                tvDate = binding.tvDate,
                btnViewPlan = binding.btnViewPlan,
                fragment = fragment
            )
        }
        list[position]?.usages?.get(0)?.let {
            it.initUsageWithCircular(
                tvUsed = binding.tvUsedValue,
                tvAssigned = binding.tvAssignedValue,
                tvUnit = binding.tvUnit,
                circularProgress = binding.circularProgress,
            )
        }

        // get(1) needs at least two usages, which the adapter ensures by routing only two-usage
        // bundles to this holder.
        list[position]?.usages?.get(1)?.let {
            it.initUsageWithCircular(
                tvUsed = binding.tvUsedValue2,
                tvAssigned = binding.tvAssignedValue2,
                tvUnit = binding.tvUnit2,
                circularProgress = binding.circularProgress2,
            )
        }
    }
}

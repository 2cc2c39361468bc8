/*
 * Card holder for a bundle that the adapter found to have exactly one usage. The private
 * constructor takes a ready binding, and the public one inflates it into the parent without
 * attaching it. bind shows the leading spacer only on the first card, fills the bundle header
 * through initBundle, and draws the first usage as a circular gauge.
 */
package com.m1.mobile.features.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.databinding.ItemBundleBenefit1Binding
import com.m1.mobile.utils.ext.initUsageWithCircular
import com.m1.mobile.utils.ext.visible

class BundleBenefit1 private constructor(val binding: ItemBundleBenefit1Binding) : RecyclerView.ViewHolder(binding.root) {

    constructor(
        parent: ViewGroup,
    ) : this(
        binding = ItemBundleBenefit1Binding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bind(
        position: Int,
        list: ArrayList<BundleObject?>,
        fragment: HomeFragment,
    ) {
        // Only the card at position 0 gets the left spacer, so the row keeps a leading gap without
        // doubling the gaps between cards.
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
        // get(0) needs a non-empty usages list, which the adapter ensures by sending only
        // single-usage bundles here.
        list[position]?.usages?.get(0)?.let {
            it.initUsageWithCircular(
                tvUsed = binding.tvUsedValue,
                tvAssigned = binding.tvAssignedValue,
                tvUnit = binding.tvUnit,
                circularProgress = binding.circularProgress,
            )
        }
    }

}

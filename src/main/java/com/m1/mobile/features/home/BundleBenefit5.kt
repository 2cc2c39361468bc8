/*
 * Binds one bundle card with five usage rows, the widest of the BundleBenefit holders. The holder
 * inflates its layout from the parent, and then bind sets the header through initBundle. Usage
 * index 0 fills the unsuffixed views and the circular progress, and indexes 1 to 4 fill the views
 * suffixed 2 to 5.
 */
package com.m1.mobile.features.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.databinding.ItemBundleBenefit5Binding
import com.m1.mobile.utils.ext.initUsage
import com.m1.mobile.utils.ext.initUsageWithCircular
import com.m1.mobile.utils.ext.visible
import java.util.ArrayList

class BundleBenefit5 private constructor(
    val binding: ItemBundleBenefit5Binding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * attachToRoot is false because RecyclerView attaches item views itself, while the parent
     * supplies layout params.
     */
    constructor(parent: ViewGroup) : this(
        ItemBundleBenefit5Binding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    fun bind(
        position: Int,
        list: ArrayList<BundleObject?>,
        fragment: HomeFragment
    ) {
        // Leading spacer is shown only for the first card
        binding.vSpaceLeft.visible(position == 0)
        // list[position] is read again for each call, and position must lie within list. A null
        // bundle skips all six calls.
        list[position]?.initBundle(
            binding.tvBundleName,
            binding.tvLabel,
            binding.tvDate,
            binding.btnViewPlan,
            fragment
        )
        list[position]?.usages?.get(0)?.initUsageWithCircular(
            binding.tvUsedValue,
            binding.tvAssignedValue,
            binding.tvUnit,
            binding.circularProgress
        )

        list[position]?.usages?.get(1)?.initUsage(
            binding.tvUsedValue2,
            binding.tvAssignedValue2,
            binding.tvUnit2
        )

        list[position]?.usages?.get(2)?.initUsage(
            binding.tvUsedValue3,
            binding.tvAssignedValue3,
            binding.tvUnit3
        )

        list[position]?.usages?.get(3)?.initUsage(
            binding.tvUsedValue4,
            binding.tvAssignedValue4,
            binding.tvUnit4
        )

        // This row is skipped when usages or entry 4 is null.
        list[position]?.usages?.get(4)?.initUsage(
            binding.tvUsedValue5,
            binding.tvAssignedValue5,
            binding.tvUnit5
        )
    }
}

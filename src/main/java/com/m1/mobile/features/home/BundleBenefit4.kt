/*
 * Binds one bundle card with four usage rows in a RecyclerView. After the holder inflates its
 * layout from the parent, bind hands the header views to initBundle. It then maps usages 0 to 3
 * onto numbered view triples: index 0 goes to the unsuffixed views plus the circular progress, and
 * index n goes to the views suffixed n+1.
 */
package com.m1.mobile.features.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.databinding.ItemBundleBenefit4Binding
import com.m1.mobile.utils.ext.initUsage
import com.m1.mobile.utils.ext.initUsageWithCircular
import com.m1.mobile.utils.ext.visible
import java.util.ArrayList

class BundleBenefit4 private constructor(
    val binding: ItemBundleBenefit4Binding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * attachToRoot is false because RecyclerView attaches the item view to the parent itself, and
     * the parent still supplies layout params.
     */
    constructor(parent: ViewGroup) : this(
        ItemBundleBenefit4Binding.inflate(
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

        // Like the rows above, this row is skipped when the bundle, its usages or entry 3 is null.
        list[position]?.usages?.get(3)?.initUsage(
            binding.tvUsedValue4,
            binding.tvAssignedValue4,
            binding.tvUnit4
        )
    }
}

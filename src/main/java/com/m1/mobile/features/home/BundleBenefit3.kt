/*
 * Binds one bundle card with three usage rows in a RecyclerView. The holder inflates its layout
 * from the parent, and then bind fills the header through initBundle. It then writes usages 0 to 2
 * into their views, and the first usage also drives the circular progress view.
 */
package com.m1.mobile.features.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.databinding.ItemBundleBenefit3Binding
import com.m1.mobile.utils.ext.initUsage
import com.m1.mobile.utils.ext.initUsageWithCircular
import com.m1.mobile.utils.ext.visible
import java.util.ArrayList

class BundleBenefit3 private constructor(
    val binding: ItemBundleBenefit3Binding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * attachToRoot is false because RecyclerView adds item views itself, and passing the parent
     * still gives the layout its params.
     */
    constructor(parent: ViewGroup) : this(
        ItemBundleBenefit3Binding.inflate(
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
        // position must be a valid index into list. Each ?. step skips its call when the bundle,
        // its usages or that usage entry is null.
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
    }
}

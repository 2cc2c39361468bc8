/*
 * Fills one home-screen bundle row from an entry in a shared list of nullable bundles. The
 * companion create inflates the row with the parent's layout inflater service, without attaching
 * it to the parent. Bind then sets the header views, followed by up to three usage slots, and only
 * the first slot drives a circular progress view.
 */
package com.m1.mobile.features.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.databinding.ItemBundleBinding
import com.m1.mobile.utils.ext.initUsage
import com.m1.mobile.utils.ext.initUsageWithCircular
import com.m1.mobile.utils.ext.visible

class DataHolder private constructor(val binding: ItemBundleBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(position: Int, list: ArrayList<BundleObject?>, fragment: HomeFragment) {
        binding.vSpaceLeft.visible(position == 0)

        if (list[position] != null) list[position]!!.initBundle(binding.tvBundleName, binding.tvLabel, binding.tvDate, binding.btnViewPlan, fragment)

        // Size is checked before indexing, so a bundle with two usages fills the first and second
        // slots and leaves the third untouched, and any usages past the third are not shown.
        if ((list[position]?.usages?.size ?: 0) > 0 && list[position]?.usages?.get(0) != null) {
            list[position]?.usages?.get(0)!!.initUsageWithCircular(binding.tvUsedValue, binding.tvAssignedValue, binding.tvUnit, binding.circularProgress)
        }

        if ((list[position]?.usages?.size ?: 0) > 1 && list[position]?.usages?.get(1) != null) {
            list[position]?.usages?.get(1)!!.initUsage(binding.tvUsedValueSecond, binding.tvAssignedValueSecond, binding.tvUnitSecond)
        }

        if ((list[position]?.usages?.size ?: 0) > 2 && list[position]?.usages?.get(2) != null) {
            list[position]?.usages?.get(2)!!.initUsage(binding.tvUsedValueThird, binding.tvAssignedValueThird, binding.tvUnitThird)
        }
    }

    companion object {
        fun create(parent: ViewGroup) = DataHolder(
            ItemBundleBinding.inflate(
                parent.context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater, parent, false
            )
        )
    }
}

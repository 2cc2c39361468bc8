/*
 * Shows one usage card per item, passing each item and the card's used, assigned, unit and
 * circular progress views to initUsageWithCircular and setting its description as the name.
 */
package com.m1.mobile.features.statistic

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.data.model.package_.UsageObject
import com.m1.mobile.databinding.ItemStatisticBinding
import com.m1.mobile.utils.ext.initUsageWithCircular

class StatisticUsageAdapter(private val list: List<UsageObject?>?) :
    RecyclerView.Adapter<StatisticUsageAdapter.Holder>() {

    class Holder(val view: ItemStatisticBinding) : RecyclerView.ViewHolder(view.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding =
            ItemStatisticBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun getItemCount(): Int {
        // The list itself must be non-null; a null list throws here even though onBindViewHolder
        // tolerates it.
        return list!!.size
    }

    /**
     * A null item skips initUsageWithCircular and leaves tvUsageName with null text.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        list?.get(position)?.initUsageWithCircular(
            holder.view.tvUsedValue,
            holder.view.tvAssignedValue, holder.view.tvUnit,
            holder.view.circularProgress
        )

        holder.view.tvUsageName.text = list?.get(position)?.description
    }
}

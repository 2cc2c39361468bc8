/*
 * Shows one expandable row per UsageResponse, with a title from bundle_type and a nested
 * BundleAdapter list of that group's packages. Each bind reads the row's isLoading, isExpand,
 * canChangePlan and isResumePlan flags to decide which views are shown, and a null flag counts as
 * false. Tapping the header forwards the row position to the fragment, which must implement
 * OnItemClickListener.
 */
package com.m1.mobile.features.buy

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.data.model.package_.PackageObject
import com.m1.mobile.data.model.usage.UsageResponse
import com.m1.mobile.databinding.ItemBuyNewBinding
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible

class NewBuyAdapter(
    private val fragment: BaseFragment, private val mContext: Context,
    private val list: ArrayList<UsageResponse>
) :
    RecyclerView.Adapter<NewBuyAdapter.Holder>() {

    class Holder(val view: ItemBuyNewBinding) : RecyclerView.ViewHolder(view.root)
    /**
     * The cast runs when the adapter is constructed, so a fragment that does not implement
     * OnItemClickListener throws ClassCastException at that point.
     */
    private val mOnItemClickListener = fragment as OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemBuyNewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = list.size

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (list[position]?.isLoading == true) {
            holder.view.ivPlusMin.visible(false)
            holder.view.progressBar.visible(true)
        } else {
            holder.view.ivPlusMin.visible(true)
            holder.view.progressBar.visible(false)
        }

        // rvData is shown or hidden only when the row has bundles; for a null or empty bundle list
        // its visibility is left untouched here.
        if (list[position]?.isExpand == true) {
            holder.view.ivPlusMin.setImageResource(R.drawable.ic_min)
            if (!list[position]?.bundles.isNullOrEmpty()) holder.view.rvData.visible(true)
        } else {
            if (!list[position]?.bundles.isNullOrEmpty()) holder.view.rvData.visible(false)
            holder.view.ivPlusMin.setImageResource(R.drawable.ic_plus)
        }
        holder.view.tvTitleUsage.text = list[position]?.bundle_type
        holder.view.linUsageExpand.onClick {
            mOnItemClickListener.onClickItem(position)
        }

        holder.view.rvData.setHasFixedSize(true)
        holder.view.rvData.layoutManager = LinearLayoutManager(mContext)
        // A new BundleAdapter is built on every bind, with 0 as its first argument and the row's
        // canChangePlan and isResumePlan flags, each false when null.
        val adapter = BundleAdapter(
            0, fragment, canChangePlan = list[position]?.canChangePlan == true,
            list[position]?.isResumePlan == true
        )
        holder.view.rvData.adapter = adapter

        // A null bundle list submits nothing, so the nested list stays empty.
        if (list[position]?.bundles != null) {
            adapter.differ.submitList(list[position]?.bundles as ArrayList<PackageObject?>)
        }
        // These defaults are reset on every bind because holders are recycled between rows.
        holder.view.tvSubtitleUsage.visible(false)
        holder.view.linUsageExpand.visible(true)
        // Example: canChangePlan true and isResumePlan false hides the icon, shows the subtitle,
        // and keeps a visible header that ignores taps. When isResumePlan is true, the header and
        // subtitle are hidden as well.
        if (list[position]?.canChangePlan == true || list[position]?.isResumePlan == true) {
            holder.view.ivPlusMin.visible(false)
            holder.view.tvSubtitleUsage.visible(true)
            // Disables the expand toggle for these rows
            holder.view.linUsageExpand.onClick {
            }
            if (list[position]?.isResumePlan == true) {
                holder.view.linUsageExpand.visible(false)
                holder.view.tvSubtitleUsage.visible(false)
                holder.view.tvSubtitleUsage.text =
                    mContext.getString(R.string.labelSelectRecurringPlanToBuy)
            }
        }
    }
}

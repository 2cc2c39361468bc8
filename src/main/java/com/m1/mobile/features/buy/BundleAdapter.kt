/*
 * RecyclerView adapter whose list lives in an AsyncListDiffer. Callers submit lists to differ, and
 * both getItemCount and binding read differ.currentList. Each row is either a shimmer row for a
 * null entry or a package row. Only one row is expanded at a time, tracked by expandedPosition,
 * and button taps go to the hosting fragment through OnDataSelectedListener.
 */
package com.m1.mobile.features.buy

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.data.model.package_.PackageObject
import com.m1.mobile.databinding.ItemDataTypeNewBinding
import com.m1.mobile.databinding.ShimmerItemBuyBinding
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible

/**
 * Packages of one buy category. A null entry is a loading row. The package at expandedPosition
 * shows its description; the button buys the package, or changes the plan to it in a change-plan
 * category. The fragment must implement OnDataSelectedListener.
 */
class BundleAdapter(
    private var expandedPosition: Int,
    fragment: BaseFragment,
    private val canChangePlan: Boolean,
    private val isResumePlan: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The cast runs at construction, so a fragment that does not implement the listener throws
     * ClassCastException at once.
     */
    private val listener = fragment as OnDataSelectedListener
    private val TYPE_PRELOADING = 100
    private val TYPE_DATA = 200

    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<PackageObject?>() {
        // The same id means the same package, so the diff updates the row instead of removing and
        // inserting it. Only name, price and description count as content changes.
        override fun areItemsTheSame(oldItem: PackageObject, newItem: PackageObject) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: PackageObject, newItem: PackageObject) =
            oldItem.package_name == newItem.package_name && oldItem.price == newItem.price &&
                oldItem.description == newItem.description
    })

    class DataHolder(val binding: ItemDataTypeNewBinding) : RecyclerView.ViewHolder(binding.root)

    class PreloadingHolder(val binding: ShimmerItemBuyBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = differ.currentList.size

    /**
     * Null entries are shimmer rows. For example, a list of [null, null] shows two loading rows
     * until real packages are submitted.
     */
    override fun getItemViewType(position: Int) =
        if (differ.currentList[position] == null) TYPE_PRELOADING else TYPE_DATA

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_PRELOADING) PreloadingHolder(ShimmerItemBuyBinding.inflate(inflater, parent, false))
        else DataHolder(ItemDataTypeNewBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Shimmer rows need no binding.
        if (holder !is DataHolder) return
        val packageObject = differ.currentList[position] ?: return
        val isExpanded = position == expandedPosition
        holder.binding.apply {
            tvDataName.text = packageObject.package_name
            tvDataPrice.text = packageObject.price
            tvDataDesc.text = packageObject.description
            tvDataDesc.visible(isExpanded)
            ivExpandCollapse.setImageResource(if (isExpanded) R.drawable.ic_min else R.drawable.ic_plus)
            ivExpandCollapse.onClick {
                // Tapping the open package closes it; any other opens it and closes the last one.
                expandedPosition = if (isExpanded) -1 else position
                notifyDataSetChanged()
            }
            // Auto-renew is offered only for packages that allow it; a plan change renews anyway.
            val canAutoRenew = packageObject.enable_auto_renew == true && !canChangePlan
            tvAutoRenew.visible(canAutoRenew)
            swButton.visible(canAutoRenew)
            // Reset on every bind because holders are recycled; otherwise a switch turned on for
            // one package would carry over to another.
            swButton.isChecked = false
            btnBuyOrSubscribe.onClick {
                // A change-plan category goes to onChangePlanItem, except a resume-plan list,
                // which buys instead and passes isResumePlan along.
                if (canChangePlan && !isResumePlan) {
                    listener.onChangePlanItem(packageObject, swButton.isChecked)
                } else {
                    listener.onBuyNowItem(packageObject, swButton.isChecked, isResumePlan)
                }
            }
        }
    }
}

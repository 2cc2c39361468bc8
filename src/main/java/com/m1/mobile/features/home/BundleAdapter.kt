/*
 * Shows a horizontal set of bundle cards in a RecyclerView. getItemViewType picks the layout from
 * each entry. A null entry becomes a preloading placeholder, one to four usages select the holder
 * with that many usage slots, five or more share one holder, and no usages select DataHolder.
 * onBindViewHolder passes the whole list, the position and the fragment to the chosen holder,
 * which reads its own entry. The preloading holder is never bound.
 */
package com.m1.mobile.features.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.data.model.package_.BundleObject

/**
 * The caller's list is read directly, so any change to it must be followed by a notify call on
 * this adapter.
 */
class BundleAdapter(
    private val fragment: HomeFragment,
    private val list: ArrayList<BundleObject?>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The benefit types equal their usage counts (1 to 5), and 100 and 200 sit outside that range,
     * so none of the values can collide.
     */
    private val TYPE_PRELOADING = 100
    private val TYPE_DATA = 200
    private val TYPE_BENEFIT_1 = 1
    private val TYPE_BENEFIT_2 = 2
    private val TYPE_BENEFIT_3 = 3
    private val TYPE_BENEFIT_4 = 4
    private val TYPE_BENEFIT_5 = 5

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_PRELOADING -> PreloadingHolder(parent)
            TYPE_BENEFIT_1 -> BundleBenefit1(parent)
            TYPE_BENEFIT_2 -> BundleBenefit2(parent)
            TYPE_BENEFIT_3 -> BundleBenefit3(parent)
            TYPE_BENEFIT_4 -> BundleBenefit4(parent)
            TYPE_BENEFIT_5 -> BundleBenefit5(parent)
            TYPE_DATA -> DataHolder.create(parent)
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun getItemCount() = list.size

    /**
     * Examples: three usages give TYPE_BENEFIT_3, seven give TYPE_BENEFIT_5, and an empty or null
     * usages list falls through as 0 to TYPE_DATA.
     */
    override fun getItemViewType(position: Int): Int {
        if (list[position] == null)
            return TYPE_PRELOADING

        if (list[position]?.usages?.size == 1)
            return TYPE_BENEFIT_1

        if (list[position]?.usages?.size == 2)
            return TYPE_BENEFIT_2

        if (list[position]?.usages?.size == 3)
            return TYPE_BENEFIT_3

        if (list[position]?.usages?.size == 4)
            return TYPE_BENEFIT_4

        return if ((list[position]?.usages?.size ?: 0) >= 5)
            TYPE_BENEFIT_5
        else TYPE_DATA
    }

    /**
     * PreloadingHolder has no branch here, so placeholder rows keep their inflated layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is DataHolder -> holder.bind(position, list, fragment)
            is BundleBenefit1 -> holder.bind(position, list, fragment)
            is BundleBenefit2 -> holder.bind(position, list, fragment)
            is BundleBenefit3 -> holder.bind(position, list, fragment)
            is BundleBenefit4 -> holder.bind(position, list, fragment)
            is BundleBenefit5 -> holder.bind(position, list, fragment)
        }
    }
}

/*
 * Shows static home promotions in a RecyclerView, with a shimmer placeholder row for each null
 * entry and a data row for each other entry. getItemViewType picks the row type from the entry,
 * and onCreateViewHolder inflates the matching nested holder. onBindViewHolder fills the image,
 * title and content and forwards clicks to the fragment.
 */
package com.m1.mobile.features.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.data.model.home.PromotionStatic
import com.m1.mobile.databinding.ItemStaticPromotionHomeBinding
import com.m1.mobile.databinding.ShimmerItemStaticPromotionHomeBinding
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.utils.ext.loadImage
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.visible

class StaticPromotionAdapter(private val fragment: BaseFragment, private val list: ArrayList<PromotionStatic?>): RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    /**
     * The fragment must implement OnItemClickListener, or this cast throws when the adapter is
     * constructed.
     */
    private val mOnItemClickListener: OnItemClickListener = fragment as OnItemClickListener
    private val TYPE_PRELOADING = 100
    private val TYPE_DATA = 200

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These are the nested holders declared below, not the package-level DataHolder and
        // PreloadingHolder with the same names.
        return if (viewType == TYPE_PRELOADING) PreloadingHolder(ShimmerItemStaticPromotionHomeBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        else DataHolder(ItemStaticPromotionHomeBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int = list.size

    // A null entry stands for an item that is still loading
    override fun getItemViewType(position: Int): Int {
        return if (list[position] == null) TYPE_PRELOADING else TYPE_DATA
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DataHolder) {
            // Both row types show the left spacer only at position 0, so only the first card gets
            // leading space.
            holder.view.vSpaceLeft.visible(position == 0)
            holder.view.ivStaticPromotion.loadImage(list[position]?.image)
            holder.view.tvTitle.text = list[position]?.title
            holder.view.tvContent.text = list[position]?.content
            // The listener receives the position captured at bind time, not the promotion object.
            holder.view.root.onClick { mOnItemClickListener.onClickItem(position) }
        } else if (holder is PreloadingHolder) {
            holder.view.vSpaceLeft.visible(position == 0)
        }
    }

    class DataHolder constructor(val view: ItemStaticPromotionHomeBinding) : RecyclerView.ViewHolder(view.root)
    class PreloadingHolder constructor(val view: ShimmerItemStaticPromotionHomeBinding) : RecyclerView.ViewHolder(view.root)
}

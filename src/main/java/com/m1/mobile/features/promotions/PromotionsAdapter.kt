/*
 * Shows promotion entries in a RecyclerView: each row gets its image, title and subtitle from the
 * matching list item, and a tap on a row is passed back to the hosting fragment by its position.
 */
package com.m1.mobile.features.promotions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.data.model.promotions.PromotionObject
import com.m1.mobile.databinding.ItemPromotionBinding
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.utils.ext.loadImage
import com.m1.mobile.utils.ext.onClick

class PromotionsAdapter(
    private val fragment: BaseFragment,
    private val list: ArrayList<PromotionObject?>
) :
    RecyclerView.Adapter<PromotionsAdapter.Holder>() {
    /**
     * The fragment must implement OnItemClickListener, otherwise this cast throws
     * ClassCastException as soon as the adapter is constructed.
     */
    private val mOnItemClickListener: OnItemClickListener = fragment as OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding =
            ItemPromotionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun getItemCount(): Int = list.count()

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Null entries are allowed; through the safe calls each field then receives null.
        holder.view.ivPromotions.loadImage(list[position]?.image)
        holder.view.tvTitle.text = list[position]?.title
        holder.view.tvContent.text = list[position]?.subtitle
        holder.view.root.onClick { mOnItemClickListener.onClickItem(position) }
    }

    class Holder(val view: ItemPromotionBinding) : RecyclerView.ViewHolder(view.root)
}

/*
 * Holder for the shimmer placeholder bundle row; it inflates that layout from the parent's context
 * without attaching it, and has nothing to bind.
 */
package com.m1.mobile.features.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.m1.mobile.databinding.ShimmerItemBundleBinding

class PreloadingHolder private constructor(val binding: ShimmerItemBundleBinding) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(ShimmerItemBundleBinding.inflate(LayoutInflater.from(parent.context), parent, false))
}

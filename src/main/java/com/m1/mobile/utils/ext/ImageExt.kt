/*
 * Loads an image into the view with Glide, bypassing the disk and memory caches; null or empty
 * input leaves the view untouched.
 */
package com.m1.mobile.utils.ext

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

fun ImageView.loadImage(image: String?) {
    if (image == null || image.isEmpty()) {
        return
    }

    Glide.with(this.context)
        .load(image)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .into(this)
}

/*
 * Single-method callback that receives the clicked item's list position.
 */
package com.m1.mobile.listener

interface OnItemClickListener {
    fun onClickItem(position: Int)
}

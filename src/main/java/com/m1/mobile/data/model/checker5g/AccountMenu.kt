/*
 * Parcelable menu split into two groups of GroupMenu entries. Each list defaults to empty but
 * stays nullable.
 */
package com.m1.mobile.data.model.checker5g

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
class AccountMenu(
    @SerializedName("group_1")
    val group_1: List<GroupMenu>? = arrayListOf(),
    @SerializedName("group_2")
    val group_2: List<GroupMenu>? = arrayListOf()
) : Parcelable

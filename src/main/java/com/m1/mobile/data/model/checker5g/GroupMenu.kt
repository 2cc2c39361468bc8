/*
 * One menu entry used by AccountMenu's groups, holding a slug and a display title, both nullable.
 */
package com.m1.mobile.data.model.checker5g

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
class GroupMenu(
    @SerializedName("slug")
    val slug: String?,
    @SerializedName("title")
    val title: String?
) : Parcelable

/*
 * One sends_to entry: a type, its value and an integer position, all nullable.
 */
package com.m1.mobile.data.model.pdpa

import com.google.gson.annotations.SerializedName

class SendOnObject(
    @SerializedName("type")
    val type: String?,
    @SerializedName("value")
    val value: String?,
    @SerializedName("position")
    val position: Int?
)

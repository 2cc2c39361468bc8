/*
 * Data class with expiry_time and is_esim, whose defaults give a no-arg constructor Gson can use.
 */
package com.m1.mobile.data.model.portin

import com.google.gson.annotations.SerializedName

data class PortInSessionObject(
    @SerializedName("expiry_time")
    val expiry_time: Long = 0,
    @SerializedName("is_esim")
    val is_esim: Boolean = false,
)

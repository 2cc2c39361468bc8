/*
 * Holds agree_to_tnc as a nullable Boolean. It is null when the key is missing or null, so callers
 * deal with three states, not two.
 */
package com.m1.mobile.data.model.tnc

import com.google.gson.annotations.SerializedName

class TnCObject(
    @SerializedName("agree_to_tnc")
    val agree_to_tnc : Boolean?
)

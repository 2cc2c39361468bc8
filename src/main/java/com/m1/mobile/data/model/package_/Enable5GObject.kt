/*
 * Holds the nullable assigned flag that Gson maps from JSON.
 */
package com.m1.mobile.data.model.package_

import com.google.gson.annotations.SerializedName

class Enable5GObject constructor(
    @SerializedName("assigned")
        val assigned: Boolean?
)

/*
 * Holds a single nullable url read from the JSON key url.
 */
package com.m1.mobile.data.model.portal

import com.google.gson.annotations.SerializedName

class PortalObject(
    @SerializedName("url")
    val url: String?
)

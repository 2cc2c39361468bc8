/*
 * Envelope with MetaResponse and one PortalObject, so callers reach the url through data?.url.
 */
package com.m1.mobile.data.model.portal

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class PortalResponse(
    @SerializedName("meta")
    val meta: MetaResponse?,
    @SerializedName("data")
    val data: PortalObject?
)

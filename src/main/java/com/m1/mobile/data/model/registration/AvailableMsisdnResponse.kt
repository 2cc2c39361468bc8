/*
 * Gson model for the list of numbers offered for selection.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

/**
 * meta may be null, while data is typed as a non-null list.
 */
class AvailableMsisdnResponse(@SerializedName("meta")
                               val meta: MetaResponse?,
                               @SerializedName("data")
                               val data: List<AvailableMsisdnObject>
)

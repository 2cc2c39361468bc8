/*
 * Gson model for a promotion list reply: the shared meta block plus a list of promotion objects.
 */
package com.m1.mobile.data.model.promotions

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class PromotionResponse(@SerializedName("meta")
                        val meta: MetaResponse?,

                        @SerializedName("data")
                        val data: List<PromotionObject>)

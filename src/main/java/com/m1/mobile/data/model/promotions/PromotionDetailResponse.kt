/*
 * Gson model for a single-promotion reply, pairing the shared meta block with one nullable
 * promotion object.
 */
package com.m1.mobile.data.model.promotions

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.base.MetaResponse

class PromotionDetailResponse (
                        @SerializedName("meta")
                        val meta: MetaResponse?,

                        @SerializedName("data")
                        val data: PromotionObject?)

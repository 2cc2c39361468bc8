/*
 * Gson model of a paged OneMap search reply: the found count and page numbers arrive as strings,
 * and results may be null.
 */
package com.m1.mobile.data.model.onemap

import com.google.gson.annotations.SerializedName

class OneMapResultResponse (
    @SerializedName("found")
    val found: String?,

    @SerializedName("totalNumPages")
    val totalNumPages: String?,

    @SerializedName("pageNum")
    val pageNum: String?,

    @SerializedName("results")
    val results: List<OneMapResult>?
)

/*
 * Gson model of one OneMap search hit, with address parts, postal code, X/Y and
 * latitude/longitude, all kept as nullable strings that callers must parse themselves.
 */
package com.m1.mobile.data.model.onemap

import com.google.gson.annotations.SerializedName

class OneMapResult (

    @SerializedName("SEARCHVAL")
    val SEARCHVAL: String?,

    @SerializedName("BLK_NO")
    val BLK_NO: String?,

    @SerializedName("ROAD_NAME")
    val ROAD_NAME: String?,

    @SerializedName("BUILDING")
    val BUILDING: String?,

    @SerializedName("ADDRESS")
    val ADDRESS: String?,

    @SerializedName("POSTAL")
    val POSTAL: String?,

    @SerializedName("X")
    val X: String?,

    @SerializedName("Y")
    val Y: String?,

    @SerializedName("LATITUDE")
    val LATITUDE: String?,

    @SerializedName("LONGITUDE")
    val LONGITUDE: String?,

    @SerializedName("LONGTITUDE")
    val LONGTITUDE: String?

)

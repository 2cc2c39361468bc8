package com.m1.mobile.data.model.general

import com.google.gson.annotations.SerializedName

/**
 * One entry of the general settings list; DashboardAct uses its title as the header of the tab at
 * the same position.
 */
class GeneralObject(
    @SerializedName("title") val title: String?
)

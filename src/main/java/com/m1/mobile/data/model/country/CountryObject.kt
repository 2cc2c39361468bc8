/*
 * Gson-mapped country entry holding an id and a name, both nullable.
 */
package com.m1.mobile.data.model.country

import com.google.gson.annotations.SerializedName

class CountryObject (
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("name")
    val name: String? = "",
)

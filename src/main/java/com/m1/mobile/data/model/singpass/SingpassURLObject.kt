/*
 * Holds the url and session_id strings from a response's data object. Because both parameters
 * default to "", Kotlin emits a no-arg constructor, so Gson leaves "" wherever a key is absent.
 */
package com.m1.mobile.data.model.singpass

import com.google.gson.annotations.SerializedName

class SingpassURLObject(
    @SerializedName("url")
    val url: String = "",
    @SerializedName("session_id")
    val session_id: String = ""
)

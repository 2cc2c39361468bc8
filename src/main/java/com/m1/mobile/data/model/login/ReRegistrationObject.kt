/*
 * Carries a message and serial_number from JSON; re_registration_disable_singpass defaults to
 * false only when the Kotlin constructor runs.
 */
package com.m1.mobile.data.model.login

import com.google.gson.annotations.SerializedName

data class ReRegistrationObject(
    @SerializedName("message")
    val message: String?,
    @SerializedName("serial_number")
    var serial_number: String?,
    @SerializedName("re_registration_disable_singpass")
    var re_registration_disable_singpass: Boolean? = false
)

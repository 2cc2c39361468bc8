/*
 * Every field has a default, so it can be built with no arguments, yet each stays nullable.
 */
package com.m1.mobile.data.model.pdpa

class PDPAObjectREPLACESOON (
    val isPDPAConsent: Boolean? = false,
    val isEmailChecked: Boolean? = false,
    val isSMSChecked: Boolean? = false,
    val isPhoneChecked: Boolean? = false,
    val email: String? = ""
)

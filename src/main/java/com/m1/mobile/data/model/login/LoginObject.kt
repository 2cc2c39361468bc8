/*
 * Holds login data that Gson maps from the JSON keys named in each @SerializedName, including
 * api_token and a nested AccountMenu. Every field is nullable, and the defaults on the last three
 * fields take effect only when the Kotlin constructor runs.
 */
package com.m1.mobile.data.model.login

import com.google.gson.annotations.SerializedName
import com.m1.mobile.data.model.checker5g.AccountMenu

data class LoginObject(
	@SerializedName("id")
	val id: Int?,
	@SerializedName("msisdn")
	val msisdn: String?,
	@SerializedName("otp")
	val otp: Int?,
	@SerializedName("otp_used")
	val otp_used: Boolean?,
	@SerializedName("smsgw_response")
	val smsgw_response: String?,
	@SerializedName("api_token")
	val api_token: String?,
    @SerializedName("sn")
    val sn: String?,
    @SerializedName("contact_id")
    val contact_id: String?,
	@SerializedName("is_pdpa_hide")
	val is_pdpa_hide: Boolean? = false,
	@SerializedName("iccid")
	val iccid: String? = "",
	@SerializedName("account_menu")
	val account_menu: AccountMenu? = null,
)

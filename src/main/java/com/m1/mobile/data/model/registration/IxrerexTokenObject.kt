/*
 * Gson model holding a single token string read under key token.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName

class IxrerexTokenObject(@SerializedName("token")
                val token: String?)

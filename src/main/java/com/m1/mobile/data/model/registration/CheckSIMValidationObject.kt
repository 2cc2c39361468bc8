/*
 * Gson model for the payload returned by a SIM validation check.
 */
package com.m1.mobile.data.model.registration

import com.google.gson.annotations.SerializedName

/**
 * All three fields are mutable and nullable, so callers must handle a missing valid as neither
 * true nor false.
 */
class CheckSIMValidationObject(@SerializedName("valid")
                               var valid: Boolean?,
                               @SerializedName("valid_message")
                               var valid_message: String?,
                               @SerializedName("order_type")
                               var order_type: String?

                               )

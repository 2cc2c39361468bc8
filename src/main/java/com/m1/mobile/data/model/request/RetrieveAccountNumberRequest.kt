/*
 * The first six values and is_esim must be passed, while the last four strings default to empty
 * and are mutable.
 */
package com.m1.mobile.data.model.request

class RetrieveAccountNumberRequest (val card_id: String?, val date_of_birth: String?, val zip_code: String?,
        val sim: String?, val msisdn: String?, val activation_code: String?,
        var previous_registered_from: String? = "", var current_registered_from: String? = "",
        var activation_token: String? = "", var pass_expiry_date:String? ="", var is_esim:Boolean?)

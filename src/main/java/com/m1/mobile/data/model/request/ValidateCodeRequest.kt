/*
 * The donor fields and source_flow default to null and is_from_portin to false, and only
 * is_from_portin and source_flow are mutable.
 */
package com.m1.mobile.data.model.request

class ValidateCodeRequest(val activation_code: String?, val sim: String?, val msisdn:String?, val activation_token:String?,val is_esim:Boolean?,val donor_number:String? = null,val donor_telco:String? = null,val donor_type:String? = null,var is_from_portin: Boolean? = false,var source_flow : String?= null)

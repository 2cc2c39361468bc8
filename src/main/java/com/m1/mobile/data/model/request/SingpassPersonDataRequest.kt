/*
 * Bundles code, activation and session values: the three donor fields default to null,
 * is_from_portin defaults to false, and only is_from_portin is mutable.
 */
package com.m1.mobile.data.model.request

class SingpassPersonDataRequest(
    val code: String?,
    val activation_code: String?,
    val sim: String?, val msisdn: String?, val activation_token: String?,val is_esim:Boolean?,
    val source_flow:String?,val session_id:String?,val donor_number:String? = null,val donor_telco:String? = null,val donor_type:String? = null,
    var is_from_portin: Boolean? = false)

/*
 * Optional email, auth code and ID number sent to confirm an eSIM.
 */
package com.m1.mobile.data.model.esim

class ESimConfirmationRequest (
    val email: String? = null,
    val auth_code: String? = null,
    val id_number: String?= null,
)

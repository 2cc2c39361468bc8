/*
 * Request body holding one nullable stripe_id; unannotated, so the property name itself is the
 * key.
 */
package com.m1.mobile.data.model.home

data class StripeIDRequest(
    val stripe_id: String?
)

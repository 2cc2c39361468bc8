/*
 * Holds source and target bundle ids, the source assignment id and a valid-until value.
 */
package com.m1.mobile.data.model.request

class ChangePlanRequest(
    val from_bundle_id: String?,
    val to_bundle_id: String?,
    val from_bundle_assign_id: String?,
    val from_valid_until: String?
)

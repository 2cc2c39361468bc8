/*
 * Holds two nullable bundle identifiers, both required, for one request body.
 */
package com.m1.mobile.data.model.request

class CancelPlanRequest(
    val bundleId: String?,
    val bundle_assign_id: String?
)

/*
 * Holds six nullable strings: bundle, assignment, serial and package ids plus a validity window.
 */
package com.m1.mobile.data.model.request

class Enable5GRequest(
        val bundle_assign_id: String?,
        val serial_number: String?,
        val bundle_id: String?,
        val valid_from: String?,
        val valid_until: String?,
        val package_id: String?
)

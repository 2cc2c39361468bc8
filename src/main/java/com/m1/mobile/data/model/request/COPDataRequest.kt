/*
 * Holds eleven nullable string values for one request body; none has a default, so callers must
 * supply every one.
 */
package com.m1.mobile.data.model.request

class COPDataRequest(
    val id_number: String?,
    val name: String?,
    val street: String?,
    val zip_code: String?,
    val floor_number: String?,
    val unit_number: String?,
    val id_slug: String?,
    val date_of_birth: String?,
    val email: String?,
    val nationality: String?,
    val video_id: String?
)

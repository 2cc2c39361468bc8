package ixrerex.core

/**
 * Multipart configuration of an upload part.
 *
 * @param multipartName name of the part within the request
 * @param classifier classifier of the part
 */
data class MultipartItem(
    val multipartName: String,
    val classifier: String
)

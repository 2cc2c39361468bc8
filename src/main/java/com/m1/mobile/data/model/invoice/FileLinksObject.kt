/*
 * Gson-mapped pair of nullable paths, raw_path and file_path, describing one invoice file link.
 */
package com.m1.mobile.data.model.invoice

import com.google.gson.annotations.SerializedName

class FileLinksObject(
    @SerializedName("raw_path") val raw_path: String?,
    @SerializedName("file_path") val file_path: String?
)

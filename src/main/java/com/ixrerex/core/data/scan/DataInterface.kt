/*
 * Captured scan data with its MIME type and optional timestamp; the file variant stores the file's
 * path and names the file.
 */
package com.ixrerex.core.data.scan

/**
 * Captured data of a scan with its MIME type and capture time.
 */
interface DataInterface<T> {
    var data: T
    var mimeType: String
    var timestamp: Long?
    val hasData: Boolean

    fun clear()
}

/**
 * Captured data kept in a file; [data] is the file's path.
 */
interface FileDataInterface : DataInterface<String> {
    var fileType: String

    fun getFileName(): String
}

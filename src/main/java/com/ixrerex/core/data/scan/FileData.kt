/*
 * Describes a file by its path string with MIME and file types; clearing also deletes that file
 * from disk.
 */
package com.ixrerex.core.data.scan

import java.io.File
import java.io.Serializable

open class FileData : FileDataInterface, Serializable {

    override var data = ""
    override var mimeType = ""
    override var fileType = ""
    override var timestamp: Long? = null

    override val hasData: Boolean
        get() = data.isNotEmpty()

    override fun getFileName(): String {
        // Returns the text after the last slash; a path without any slash is returned whole.
        return data.substringAfterLast("/")
    }

    override fun clear() {
        if (hasData) File(data).delete()
        data = ""
        mimeType = ""
        fileType = ""
        timestamp = null
    }

}

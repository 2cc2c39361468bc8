/*
 * Holds raw bytes with their MIME type and an optional timestamp; a non-empty array counts as
 * data.
 */
package com.ixrerex.core.data.scan

import java.io.Serializable

class ByteArrayData : DataInterface<ByteArray>, Serializable {

    override var data: ByteArray = byteArrayOf()
    override var mimeType: String = ""
    override var timestamp: Long? = null

    override val hasData: Boolean
        get() = data.isNotEmpty()

    /**
     * Resets every field, so hasData becomes false.
     */
    override fun clear() {
        data = byteArrayOf()
        mimeType = ""
        timestamp = null
    }

}

/*
 * Single-method contract that pairs a JSON metadata object with the file data it describes.
 */
package ixrerex.core

import com.ixrerex.core.data.scan.FileDataInterface
import org.json.JSONObject

/**
 * Adds a file, with its metadata, to an upload.
 */
interface FileMetaDataWriter {
    fun addFilesWithMetaData(metaData: JSONObject, fileData: FileDataInterface)
}

/*
 * Adapts FileMetaDataWriter.addFilesWithMetaData into a two-argument Kotlin function, passing
 * metadata and file data straight through.
 */
package ixrerex.core

import com.ixrerex.core.data.scan.FileDataInterface
import org.json.JSONObject

/**
 * The receiver is fixed at construction, and every invoke forwards to it unchanged.
 */
internal class FilesMetaDataFunction(private val receiver: FileMetaDataWriter) : Function2<JSONObject, FileDataInterface, Unit> {
    override fun invoke(metaData: JSONObject, fileData: FileDataInterface) {
        receiver.addFilesWithMetaData(metaData, fileData)
    }
}

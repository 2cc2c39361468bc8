/*
 * Forwards each metadata and file-data pair to a receiver held as Any and cast to
 * FileMetaDataWriter.
 */
package ixrerex.core

import com.ixrerex.core.data.scan.FileDataInterface
import org.json.JSONObject

/**
 * The cast happens on every call, so a wrong receiver type surfaces only at invoke time.
 */
internal class FilesMetaDataFunctionObj(private val receiver: Any) : Function2<JSONObject, FileDataInterface, Unit> {
    override fun invoke(metaData: JSONObject, fileData: FileDataInterface) {
        (receiver as FileMetaDataWriter).addFilesWithMetaData(metaData, fileData)
    }
}

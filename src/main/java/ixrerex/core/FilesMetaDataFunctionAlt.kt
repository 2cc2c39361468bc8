/*
 * Adapts an untyped receiver into a two-argument function that forwards metadata and file data to
 * addFilesWithMetaData.
 */
package ixrerex.core

import com.ixrerex.core.data.scan.FileDataInterface
import org.json.JSONObject

/**
 * The receiver is checked only when invoke runs, so a non-FileMetaDataWriter fails there with
 * ClassCastException.
 */
internal class FilesMetaDataFunctionAlt(private val receiver: Any) : Function2<JSONObject, FileDataInterface, Unit> {
    override fun invoke(metaData: JSONObject, fileData: FileDataInterface) {
        (receiver as FileMetaDataWriter).addFilesWithMetaData(metaData, fileData)
    }
}

package ixrerex.core

import com.ixrerex.core.data.scan.FileDataInterface
import org.json.JSONObject

/**
 * The receiver is cast on every call, so a non-writer fails only when invoked.
 */
internal class FilesMetaDataFunctionObj(private val receiver: Any) : Function2<JSONObject, FileDataInterface, Unit> {
    override fun invoke(p1: JSONObject, p2: FileDataInterface) {
        (receiver as FileMetaDataWriter).addFilesWithMetaData(p1, p2)
    }
}

package ixrerex.core

import com.ixrerex.core.network.DownloadTask
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads a file and saves it to a desired location
 *
 * @param url source where to download the file from
 * @param output file where the content should be written to
 * @param sizeLimit value passed on to the download task
 *
 * @see DownloadTask
 */
class FileDownloadTask(
    url: String,
    /**
     * target file
     */
    val output: File,
    sizeLimit: Int,
): DownloadTask(url, sizeLimit, Dispatchers.Main) {

    /**
     * The copy runs on the IO dispatcher, while the base task uses the Main dispatcher for
     * callbacks.
     */
    override suspend fun processInputStream(stream: InputStream, size: Int): Boolean? {
        return withContext(Dispatchers.IO) {
            // Returns true only when the temporary file was written and renamed onto output.
            SaveToFileLambda(
                this@FileDownloadTask,
                stream
            ).invoke()
        }
    }
}

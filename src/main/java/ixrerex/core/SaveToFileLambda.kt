/*
 * Writes a download's stream to a ".tmp" file beside the target output, then renames that file
 * onto the output and returns whether the rename succeeded.
 */
package ixrerex.core

import com.ixrerex.commons.log.Log
import java.io.File
import java.io.InputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.runInterruptible

class SaveToFileLambda(
    private val download: FileDownloadTask,
    private val input: InputStream
) {
    suspend operator fun invoke(): Boolean {
        val tmpFile = File("${download.output.absolutePath}.tmp")

        return try {
            runInterruptible {
                tmpFile.copyToFile(input)
            }

            tmpFile.renameTo(download.output).also {
              input.close()// Close stream after rename
            }
        } catch (ce: CancellationException) {
            tmpFile.delete()
            input.close()
            throw ce
        } catch (e: Exception) {
            Log.printStackTrace(e)
            tmpFile.delete()
            input.close()
            false
        }
    }

    companion object {
        /**
         * Copies the stream into this file
         */
        @Suppress("NOTHING_TO_INLINE")
        internal inline fun File.copyToFile(input: InputStream) =
            outputStream().use { input.copyTo(it) }
    }
}

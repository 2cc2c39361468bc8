/*
 * Reads an input stream to its end into a byte array in 1024-byte chunks. After each chunk it
 * switches to the task's callback dispatcher to report the running byte count against sizeLimit.
 */
package ixrerex.core

import com.ixrerex.core.network.ByteArrayDownloadTask
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

class DownloadReadLambda(
    private val task: ByteArrayDownloadTask,
    private val inputStream: InputStream,
    private val sizeLimit: Int
) {

    suspend operator fun invoke(): ByteArray {
        return ByteArrayOutputStream().use { stream ->
            val buffer = ByteArray(1024)
            var delta: Int
            var read = 0

            do {
                // runInterruptible lets cancellation interrupt the blocking read; a return of 0 or
                // -1 ends the loop, so only positive counts are written.
                delta = runInterruptible { inputStream.read(buffer) }
                if (delta > 0) {
                    stream.write(buffer, 0, delta)
                    read += delta

                    withContext(task.callbackDispatcher) {
                        task.reportProgress(read, sizeLimit)
                    }
                }
            } while (delta > 0)

            stream.toByteArray()
        }
    }
}

/*
 * Wraps an open PDF file descriptor as a document source. It checks size, encryption and
 * page-count limits, renders a first-page thumbnail and copies the file to a session-keyed temp
 * file. The size is read once from the descriptor at construction. Each PdfRenderer gets a
 * duplicated descriptor, so the wrapped descriptor stays open until close is called.
 */
package ixrerex.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.system.Os
import android.system.OsConstants
import com.ixrerex.commons.utils.FileUtil
import com.ixrerex.core.MobileContext
import com.ixrerex.core.R
import com.ixrerex.core.environment.Environment
import com.ixrerex.core.models.AuthorizationModel
import com.ixrerex.core.util.findSequence
import com.ixrerex.sdk.retry.IxrerexRetryReason
import java.io.File
import java.io.FileInputStream
import java.util.Locale

class PdfFileSource(
    val fileDescriptor: ParcelFileDescriptor
) : DocumentSource {
    /**
     * Taken from fstat, so it reflects the size at construction time without moving the file
     * offset.
     */
    val fileSize = Os.fstat(fileDescriptor.fileDescriptor).st_size

    override val format = "PDF"

    override val mimeType = "application/pdf"

    /**
     * Returns null when the file is within limits. Oversize yields code 404, too many pages yields
     * code 403, and an encryption marker throws SecurityException.
     */
    @Throws(SecurityException::class)
    override fun checkLimits(maxFileSize: Int, maxPages: Int, context: MobileContext): IxrerexRetryReason? {
        if (fileSize > maxFileSize) {
            return context.run {
                IxrerexRetryReason(
                    404,
                    getString(R.string.ixrerex_dv_retry_maximum_size_limit_exceeded)
                )
            }
        }

        // Scan the last bytes of the file for the encryption marker
        val buffer = ByteArray(1024)
        // Reads at most the last 1024 bytes. A 300-byte file gives count 300 at offset 0, and a
        // 5000-byte file gives count 1024 at offset 3976.
        val count = minOf(buffer.size.toLong(), fileSize).toInt()
        val offset = maxOf(0L, fileSize - count)
        // pread reads at an explicit offset and leaves the descriptor's position unchanged.
        Os.pread(fileDescriptor.fileDescriptor, buffer, 0, count, offset)
        // findSequence returns -1 when the marker bytes are absent from the tail buffer.
        if (buffer.findSequence(ByteConstants.constants) != -1) {
            throw SecurityException("PDF Encrypted")
        }

        // PdfRenderer takes ownership of the descriptor it is given and closes it, so it gets a
        // duplicate that use closes as well.
        fileDescriptor.dup().use { pdfDescriptor ->
            PdfRenderer(pdfDescriptor).use { renderer ->
                if (renderer.pageCount > maxPages) {
                    // Returning from inside the inline use blocks still closes both the renderer
                    // and the duplicated descriptor.
                    return context.run {
                        IxrerexRetryReason(
                            403,
                            getString(R.string.ixrerex_dv_retry_page_limit)
                        )
                    }
                }
            }
        }
        return null
    }

    override fun renderThumbnail(): Bitmap? {
        var bitmap: Bitmap? = null
        // Any failure in opening, sizing or rendering the page leaves the result null rather than
        // throwing.
        fileDescriptor.dup().use { pdfDescriptor ->
            try {
                // Page 0 is rendered at twice its point size in each dimension.
                PdfRenderer(pdfDescriptor).use { renderer -> renderer.openPage(0).use { page ->
                    val pageBitmap = Bitmap.createBitmap(
                        page.width * 2,
                        page.height * 2,
                        Bitmap.Config.ARGB_8888
                    )
                    // The bitmap starts transparent, so it is filled white first and pages without
                    // a background still show on white.
                    Canvas(pageBitmap).drawColor(Color.WHITE)
                    page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    bitmap = pageBitmap
                } }
            } catch (e: Exception) {
                bitmap = null
            }
        }
        return bitmap
    }

    override fun close() {
        try {
            // Close errors are ignored, so calling close more than once does not throw.
            fileDescriptor.close()
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Copies from the descriptor passed in, not from the one this source wraps.
     */
    @Throws(Exception::class)
    override fun saveToTempFile(
        fileDescriptor: ParcelFileDescriptor,
        sessionKey: AuthorizationModel.SessionKey,
        context: MobileContext
    ): File {
        val tmpDir = Environment.getDataDirectory(context)
        // The file name is "tmp_" followed by the current epoch milliseconds.
        val tmpFile = File(tmpDir, String.format(Locale.ENGLISH, "%s%d", "tmp_", System.currentTimeMillis()))

        // Rewinds to the start so the copy includes the whole file whatever the descriptor's
        // current offset is.
        Os.lseek(fileDescriptor.fileDescriptor, 0L, OsConstants.SEEK_SET)
        if (!FileUtil.saveToFile(FileInputStream(fileDescriptor.fileDescriptor), tmpFile, sessionKey)) {
            throw Exception("Could not save file")
        }
        return tmpFile
    }
}

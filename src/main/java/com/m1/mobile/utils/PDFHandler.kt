/*
 * Saves a downloaded HTTP response body as a PDF in the app-specific external files directory, and
 * hands such files to other apps for sharing or viewing. savePDFToStorage streams the body to disk
 * in 4096-byte chunks, closes both streams in a finally block and reports the outcome through its
 * return value and callbacks. The two launch methods build a content URI with FileProvider under
 * the authority com.m1.mobile.fileprovider. getUriForFile throws IllegalArgumentException for a
 * file outside the paths that provider exposes.
 */
package com.m1.mobile.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.m1.mobile.utils.ext.toast
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object PDFHandler {

    /**
     * Returns true after a complete write and false when an IOException occurs. onSuccess runs
     * inside the finally block, before true reaches the caller.
     */
    fun savePDFToStorage(
        context: Context,
        body: ResponseBody,
        fileName: String,
        onSuccess: (File) -> Unit = { },
        onFailed: () -> Unit = { }
    ): Boolean {

        try {

            // The file sits directly in the external files directory as <fileName>.pdf, and an
            // existing file of that name is overwritten.
            val pdfMediaStorageDir = File(context.getExternalFilesDir(null).toString() + File.separator + "$fileName.pdf")

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            var saved = false

            try {
                val fileReader = ByteArray(4096)
                body.contentLength()
                inputStream = body.byteStream()
                outputStream = FileOutputStream(pdfMediaStorageDir)

                while (true) {
                    val read: Int = inputStream.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(fileReader, 0, read)
                }
                outputStream.flush()
                saved = true
                return true
            } catch (e: IOException) {
                // Rethrown so the finally block closes the streams first and the outer catch then
                // calls onFailed.
                throw e
            } finally {
                if (inputStream != null) {
                    inputStream.close()
                }
                if (outputStream != null) {
                    outputStream.close()
                }

                // saved is set only after the copy loop and flush finish, so a failed or partial
                // write never reaches onSuccess.
                if (saved) {
                    onSuccess.invoke(pdfMediaStorageDir)
                }
            }
        } catch (e: IOException) {
            onFailed.invoke()
            return false
        }
    }

    fun sharePDFWithOtherApps(context: Context, file: File) {

        val uri = FileProvider.getUriForFile(context, "com.m1.mobile.fileprovider", file)
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
        }
        // There is no chooser and no catch here, so if no app accepts the intent,
        // ActivityNotFoundException reaches the caller.
        context.startActivity(shareIntent)

    }

    fun openPDFWithPDFApps(context: Context, file: File){
        val shareIntent = Intent(Intent.ACTION_VIEW)
        shareIntent.setDataAndType(
            FileProvider.getUriForFile(context, "com.m1.mobile.fileprovider", file),
            "application/pdf"
        )
        shareIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        // Wrapped in a chooser titled Open File. If no app can take it, a toast asks the user to
        // install a PDF reader.
        val intent = Intent.createChooser(shareIntent, "Open File")
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.toast("Please install PDF reader app.")
        }
    }
}

/*
 * Captures the current activity's window as a JPEG in the public Downloads directory, then opens
 * it in an image viewer. takeScreenshot names the file from the msisdn and today's date, draws the
 * root view into a bitmap and compresses it to disk. It then passes the file to openScreenshot,
 * which builds a FileProvider content URI for the viewer. Any Throwable raised along that path,
 * including from openScreenshot, is printed and not rethrown.
 */
package com.m1.mobile.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.text.format.DateFormat
import android.view.View
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.util.Date

object ScreenshotHandler {

    /**
     * Take screenshot and save image
     */
    fun takeScreenshot(activity: Activity, msisdn: String) {

        val now = Date()
        // The name carries only the date, so every capture for the same msisdn on one day writes
        // the same file and replaces the earlier one.
        val sequence = DateFormat.format("yyyy-MM-dd", now)

        try {

            // image naming and path in the public downloads folder
            val imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/m1-${msisdn}-$sequence.jpeg"

            // create bitmap screen capture
            val v: View = activity.window.decorView.rootView
            // The drawing cache is enabled just long enough to copy it into a new bitmap, and that
            // copy stays usable after the cache is disabled below.
            v.isDrawingCacheEnabled = true
            val bitmap = Bitmap.createBitmap(v.drawingCache)
            v.isDrawingCacheEnabled = false

            val imageFile = File(imagePath)

            val outputStream = FileOutputStream(imageFile)
            // 100 is the highest JPEG quality setting, so compression discards as little detail as
            // possible.
            val quality = 100
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            outputStream.flush()
            outputStream.close()

            openScreenshot(activity, imageFile)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Opening saved screenshot
     */
    fun openScreenshot(context: Context, imageFile: File) {
        // create intent
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW

        val uri: Uri = FileProvider.getUriForFile(context, "com.m1.mobile.fileprovider", imageFile)

        // Lets the viewer read the content URI, which it cannot open without this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        intent.setDataAndType(uri, "image/*")
        context.startActivity(intent)
    }
}

/*
 * Encodes the bitmap as a JPEG at quality 100 into an in-memory byte array.
 */
package eu.wellevex.sdklite.video.simulatemodules.extension

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

fun Bitmap.toByteArray(): ByteArray {
	val stream = ByteArrayOutputStream()
	this.compress(Bitmap.CompressFormat.JPEG, 100, stream)
	return stream.toByteArray()
}

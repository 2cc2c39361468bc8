/*
 * Decodes image bytes into Bitmaps, optionally rotated, and renders raw bytes as binary text.
 */
package eu.wellevex.sdklite.video.simulatemodules.extension

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

fun ByteArray.toBitmap(): Bitmap =
	BitmapFactory.decodeByteArray(this, 0, this.size)

fun ByteArray.toBitmapRotate(degrees: Int): Bitmap {
	val bitmapDecode = BitmapFactory.decodeByteArray(this, 0, this.size)
	val w = bitmapDecode.width
	val h = bitmapDecode.height
	val matrix = Matrix()
	matrix.postRotate(degrees.toFloat())
	// For 90 or 270 degrees, the returned bitmap has its width and height swapped.
	return Bitmap.createBitmap(bitmapDecode, 0, 0, w, h, matrix, true)
}

fun ByteArray.toStringBits(character: Char? = null): String {
	var str = ""
	this.forEach {
		// Masking and padding give eight digits per byte: -1 becomes 11111111 and 5 becomes
		// 00000101, and the separator follows every byte, including the last.
		val bin = String.format("%8s", Integer.toBinaryString(it.toInt() and 0xFF)).replace(' ', '0')
		if (character != null) {
			str += "$bin$character"
		}
		else {
			str += bin
		}
	}
	return str
}

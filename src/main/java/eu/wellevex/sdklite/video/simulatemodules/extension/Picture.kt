/*
 * Decodes the whole data array of the picture into a Bitmap with BitmapFactory.
 */
package eu.wellevex.sdklite.video.simulatemodules.extension

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import eu.wellevex.sdklite.video.domain.model.PictureImage

fun PictureImage.toBitmap(): Bitmap =
	BitmapFactory.decodeByteArray(this.data, 0, this.data.size)

/*
 * Turns NV21 preview frames into numbered JPEG Frames. Each frame is compressed to JPEG, decoded,
 * rotated and scaled to the configured output width, then compressed again. Phase and quality are
 * read through lambdas on every call, so changes to them apply to the next frame. The frame
 * counter lives in the instance, so each mapper instance numbers its frames separately.
 */
package eu.wellevex.sdklite.video.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage

import eu.wellevex.sdklite.video.contract.control.FrameType
import eu.wellevex.sdklite.video.contract.control.Phase
import eu.wellevex.sdklite.video.control.Frame
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

import java.io.ByteArrayOutputStream

internal class PreviewImageMapper(
    private val phase: () -> Phase,
    private val getQuality: () -> Int,
    private val frameOutputSize: Size,
) : Mapper<PreviewImage, Frame>() {

    /**
     * Index given to the next Frame; it starts at 0 and grows by one on each map call.
     */
    private var frameIndex = 0

    override fun map(model: PreviewImage): Frame {
        // Scale factor from input width to output width, applied to both axes; for example, a
        // 1280-wide input with an output width of 640 gives 0.5.
        val resizeRatio = frameOutputSize.width / model.width.toFloat()
        // In FACE phase the reported width and height are swapped, so a 640x480 output size is
        // reported as 480x640; the bitmap itself is not affected by this swap.
        val frameOutputSizeWidth = if (phase() == Phase.FACE) frameOutputSize.height else frameOutputSize.width
        val frameOutputSizeHeight = if (phase() == Phase.FACE) frameOutputSize.width else frameOutputSize.height

        val previewImage = YuvImage(model.data, ImageFormat.NV21, model.width, model.height, null)
        val compressedOutputStream = ByteArrayOutputStream()
        // Quality is read once per call, so changes take effect on the next frame.
        val quality = getQuality()
        previewImage.compressToJpeg(
            Rect(0, 0, model.width, model.height), quality, compressedOutputStream)
        val compressedData = compressedOutputStream.toByteArray()
        val bitmapToCrop = BitmapFactory.decodeByteArray(compressedData, 0, compressedData.size)
        val finalWidth = model.width
        val finalHeight = model.height
        val matrix = Matrix().apply {
            postRotate(model.rotation.toFloat())
            if (resizeRatio != 1f) {
                postScale(resizeRatio, resizeRatio)
            }
        }
        // Rotation is applied before scaling, so a 1280x720 frame rotated by 90 degrees with a
        // ratio of 0.5 becomes 360x640.
        val rotatedBitmap = Bitmap.createBitmap(bitmapToCrop, 0, 0, finalWidth, finalHeight, matrix, true)

        val stream = ByteArrayOutputStream()
        // Re-encoded at the current quality setting so the size of the JPEG follows that
        // setting.
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)

        // The Frame gets the index from before the increment, so the first frame is 0.
        return Frame(
            frameIndex,
            stream.toByteArray(),
            frameOutputSizeWidth,
            frameOutputSizeHeight,
            FrameType.NONE
        ).also { frameIndex += 1 }
    }

    override fun inverseMap(model: Frame): PreviewImage {
        TODO("not implemented")
    }

}

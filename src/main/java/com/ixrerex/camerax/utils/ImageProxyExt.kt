package com.ixrerex.camerax.utils

import androidx.camera.core.ImageProxy
import com.ixrerex.commons.camera.Size
import com.ixrerex.core.util.ReflectionUtil
import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * Returns a byte array in NV21 format containing the pixel data from the image proxy.
 */
internal val ImageProxy.nv21Bytes: ByteArray
    get() {
        val ySize = width * height
        // The chroma part is two bytes per 2x2 block, so a 640x480 frame gives 307200 Y bytes plus
        // 153600 VU bytes.
        val nv21 = ByteArray(ySize + ((width * height) / 4) * 2)

        val yBuffer = planes[0].buffer
        val uBuffer = planes[1].buffer
        val vBuffer = planes[2].buffer

        var outputStride = 0
        val yRowStride = planes[0].rowStride

        // copy the full Y plane
        if (yRowStride == this.width) {
            yBuffer.get(nv21, 0, ySize)
            outputStride = ySize
        } else {
            val stride = yRowStride.toLong()
            // Starts one stride before zero so the first loop pass lands on row 0.
            var yBufferPos = -stride
            // Copies only width bytes per row, dropping the padding between width and yRowStride.
            while (outputStride < ySize) {
                yBufferPos += stride
                yBuffer.position(yBufferPos.toInt())
                yBuffer.get(nv21, outputStride, this.width)
                outputStride += this.width
            }
        }

        val uvRowStride = planes[2].rowStride
        val uvPixelStride = planes[2].pixelStride
        var dataType: Int

        // fast path: the v and u planes may share one interleaved buffer
        if (uvPixelStride == 2 && uvRowStride == this.width) {
            val address1 = getDirectBufferAddress(uBuffer)
            val address2 = getDirectBufferAddress(vBuffer)
            val address1Valid = address1 != -1L
            val address2Valid = address2 != -1L

            if (address1Valid && address2Valid) {
                // In NV21 V comes first, so the buffers share memory only when U starts exactly
                // one byte after V.
                dataType = if (address1 == address2 + 1L) 1 else 0
            } else {

                if (vBuffer.isReadOnly) {
                    dataType = 0
                } else {
                    // probe whether a write to vBuffer[1] shows up in uBuffer[0]
                    val originalPixel = vBuffer.get(1)
                    // Inverting the byte guarantees the probe value differs from the original, so
                    // a match in uBuffer can only come from shared memory.
                    val savePixel = originalPixel.toInt().inv().toByte()

                    try {
                        vBuffer.put(1, savePixel)
                        // The original byte is restored before the result is used, so the probe
                        // leaves the frame unchanged.
                        dataType = if (uBuffer[0] == savePixel) 1 else 0
                        vBuffer.put(1, originalPixel)
                    } catch (e: Exception) {
                        dataType = 0
                    }
                }
            }

            when (dataType) {
                1 -> {
                    vBuffer.position(0)
                    uBuffer.position(0)
                    vBuffer.get(nv21, ySize, 1)
                    // V supplies only its first byte; the U buffer already holds the rest of the
                    // interleaved VU run starting at that offset.
                    uBuffer.get(nv21, ySize + 1, uBuffer.remaining())

                    return nv21
                }
                else -> Unit
            }
        }

        // fallback method
        val maxStride = (height / 2)
        // Writes V then U for each chroma sample, at uvPixelStride apart within a row and
        // uvRowStride between rows.
        for (rowBufferPos in 0 until maxStride) {
            val maxRowBufferPos = width / 2
            for (columnBufferPos in 0 until maxRowBufferPos) {
                val uvBufferPos = uvRowStride * rowBufferPos + columnBufferPos * uvPixelStride
                nv21[outputStride++] = vBuffer.get(uvBufferPos)
                nv21[outputStride++] = uBuffer.get(uvBufferPos)
            }
        }

        return nv21
    }

/**
 * Retrieves the data buffer as a byte array.
 *
 * Only to be used using formats with a single plane (such as JPEG)
 */
internal val ImageProxy.singlePlaneByteArray: ByteArray
    get() {
        val planeBuffer = planes.firstOrNull()?.buffer
        if (planeBuffer != null) {
            // Uses capacity rather than remaining, so the whole buffer is copied whatever its
            // current position.
            val byteArrayData = ByteArray(planeBuffer.capacity())
            // reset the buffer position to 0
            planeBuffer.rewind()
            planeBuffer.get(byteArrayData)
            return byteArrayData
        } else {
            return ByteArray(0)
        }
    }

/**
 * Retrieves the image size as a custom [Size] object
 */
internal fun ImageProxy.getSize() = Size(width, height)

/**
 * Reads the native address of a direct buffer via reflection, or -1 if unavailable
 */
private fun getDirectBufferAddress(buffer: ByteBuffer): Long = try {
    if (!buffer.isDirect) {
        -1
    } else {
        // Reads the private address field of Buffer, which holds the native address of a direct
        // buffer.
        ReflectionUtil.getMember(
            Buffer::class.java,
            "address",
            buffer,
            true
        ) as Number
    }.toLong()
} catch (e: Exception) {
    -1L
}

package io.github.garvitia.libyuv

import android.graphics.Rect
import java.nio.ByteBuffer

/**
 * Wraps one packed YUY2 plane: every pixel is stored interleaved with its chroma in that single
 * plane.
 */
class Yuy2Buffer private constructor(
    buffer: ByteBuffer,
    val plane: Plane,
    override val width: Int,
    override val height: Int,
    cropRect: Rect?,
    releaseCallback: Runnable?
) : AbstractBuffer(
    buffer,
    cropRect,
    arrayOf(plane),
    releaseCallback
) {
    override fun getPlaneOffset(planeIndex: Int, rowStride: RowStride, left: Int, top: Int): Int {
        // The one plane is packed at two bytes per pixel, so planeIndex plays no part. With stride
        // 1280, left 10 and top 2 the offset is 2560 + 20 = 2580.
        return rowStride * top + (left shl 1)
    }

    /**
     * Converts this YUY2 buffer to an I420Buffer.
     * @param dst [I420Buffer] to store the result of the conversion.
     */
    fun convertTo(dst: I420Buffer) {
        // Only the width and height returned here are converted, for both buffers.
        val (width, height) = calculateSize(this, dst)
        val srcYUY2Bytes = plane.buffer
        val srcStrideYUY2 = plane.rowStride
        val srcOffsetYUY2 = offset(0)
        val dstBinaryDataY = dst.planeY.buffer
        val dstStrideY = dst.planeY.rowStride
        val dstOffsetY = dst.offset(0)
        val dstBinaryDataU = dst.planeU.buffer
        val dstStrideU = dst.planeU.rowStride
        val dstOffsetU = dst.offset(1)
        val dstBinaryDataV = dst.planeV.buffer
        val dstStrideV = dst.planeV.rowStride
        val dstOffsetV = dst.offset(2)
        Yuv.convertYUY2ToI420(
            srcYUY2Bytes, srcStrideYUY2, srcOffsetYUY2,
            dstBinaryDataY, dstStrideY, dstOffsetY,
            dstBinaryDataU, dstStrideU, dstOffsetU,
            dstBinaryDataV, dstStrideV, dstOffsetV,
            width, height
        )
    }

    /**
     * Converts this YUY2 buffer to an I422Buffer.
     * @param dst [I422Buffer] to store the result of the conversion.
     */
    fun convertTo(dst: I422Buffer) {
        val (width, height) = calculateSize(this, dst)
        val srcYUY2Bytes = plane.buffer
        val srcStrideYUY2 = plane.rowStride
        val srcOffsetYUY2 = offset(0)
        val dstBinaryDataY = dst.planeY.buffer
        val dstStrideY = dst.planeY.rowStride
        val dstOffsetY = dst.offset(0)
        val dstBinaryDataU = dst.planeU.buffer
        val dstStrideU = dst.planeU.rowStride
        val dstOffsetU = dst.offset(1)
        val dstBinaryDataV = dst.planeV.buffer
        val dstStrideV = dst.planeV.rowStride
        val dstOffsetV = dst.offset(2)
        Yuv.planarYUY2ToI422(
            srcYUY2Bytes, srcStrideYUY2, srcOffsetYUY2,
            dstBinaryDataY, dstStrideY, dstOffsetY,
            dstBinaryDataU, dstStrideU, dstOffsetU,
            dstBinaryDataV, dstStrideV, dstOffsetV,
            width, height
        )
    }

    /**
     * Converts this YUY2 buffer to an ArgbBuffer.
     * @param dst [ArgbBuffer] to store the result of the conversion.
     */
    fun convertTo(dst: ArgbBuffer) {
        val (width, height) = calculateSize(this, dst)
        val srcYUY2Bytes = plane.buffer
        val srcStrideYUY2 = plane.rowStride
        val srcOffsetYUY2 = offset(0)
        val dstBinary = dst.plane.buffer
        val dstStride = dst.plane.rowStride
        val dstOffset = dst.offset(0)
        Yuv.convertYUY2ToARGB(
            srcYUY2Bytes, srcStrideYUY2, srcOffsetYUY2,
            dstBinary, dstStride, dstOffset,
            width, height
        )
    }

    /**
     * Converts this YUY2 buffer to an Nv12Buffer.
     * @param dst [Nv12Buffer] to store the result of the conversion.
     */
    fun convertTo(dst: Nv12Buffer) {
        val (width, height) = calculateSize(this, dst)
        val srcYUY2Bytes = plane.buffer
        val srcStrideYUY2 = plane.rowStride
        val srcOffsetYUY2 = offset(0)
        val dstBinaryDataY = dst.planeY.buffer
        val dstStrideY = dst.planeY.rowStride
        val dstOffsetY = dst.offset(0)
        val dstBinaryDataUV = dst.planeUV.buffer
        val dstStrideUV = dst.planeUV.rowStride
        val dstOffsetUV = dst.offset(1)
        Yuv.planarYUY2ToNV12(
            srcYUY2Bytes, srcStrideYUY2, srcOffsetYUY2,
            dstBinaryDataY, dstStrideY, dstOffsetY,
            dstBinaryDataUV, dstStrideUV, dstOffsetUV,
            width, height
        )
    }

    companion object Factory : BufferFactory<Yuy2Buffer>,
        CapacityCalculator<Plane1Capacities> {

        /**
         * The stride carries no padding. A 640x480 frame gives stride 1280 and capacity 1280 * 480
         * = 614400 bytes.
         */
        override fun calculate(width: Int, height: Int): Plane1Capacities {
            // YUY2 packs two bytes per pixel
            val stride = width shl 1
            return Plane1Capacities(Capacity(height * stride), RowStride(stride))
        }

        /**
         * Allocate a new Yuy2Buffer.
         */
        override fun allocate(
            width: Int,
            height: Int,
            cropRect: Rect
        ): Yuy2Buffer {
            // The second component is the row stride, despite the name planesCapacity.
            val (planeCapacity, planesCapacity) = calculate(width, height)

            // This buffer is allocated for this object, so the release callback below frees it.
            val buffer = createByteBuffer(listOf(planeCapacity))[0]
            return Yuy2Buffer(
                buffer = buffer,
                plane = PlanePrimitive(
                    rowStride = planesCapacity,
                    buffer = buffer
                ),
                width = width,
                height = height,
                cropRect = cropRect,
                releaseCallback = Runnable { Yuv.freeNativeBuffer(buffer) }
            )
        }

        /**
         * Wrap raw YUY2 data to a Yuy2Buffer without copying the original data.
         * Note that the source [ByteBuffer] must be a direct buffer.
         */
        override fun wrap(
            buffer: ByteBuffer,
            width: Int,
            height: Int,
            cropRect: Rect
        ): Yuy2Buffer {
            // Only direct buffers are accepted. Anything else throws IllegalStateException.
            if (!buffer.isDirect) {
                error("Unsupported non-direct ByteBuffer.")
            }
            val (planeCapacity, planesCapacity) = calculate(width, height)
            // Only the first height * stride bytes are used, so the source must hold at least that
            // many.
            val yuy2Buffer = buffer.sliceRange(0, planeCapacity)
            return Yuy2Buffer(
                buffer = yuy2Buffer,
                plane = PlanePrimitive(
                    rowStride = planesCapacity,
                    buffer = yuy2Buffer
                ),
                width = width,
                height = height,
                cropRect = cropRect,
                releaseCallback = null
            )
        }

        /**
         * Wrap a YUY2 plane to a Yuy2Buffer without copying the original data.
         */
        fun wrap(plane: Plane, width: Int, height: Int): Yuy2Buffer {
            // The crop defaults to the whole frame.
            return wrap(plane, width, height, Rect(0, 0, width, height))
        }

        /**
         * Wrap a YUY2 plane to a Yuy2Buffer without copying the original data.
         */
        fun wrap(plane: Plane, width: Int, height: Int, cropRect: Rect): Yuy2Buffer {
            // The plane's own row stride is kept, so padded rows work. There is no release
            // callback, so the caller keeps ownership of the memory.
            return Yuy2Buffer(
                buffer = plane.buffer,
                plane = plane,
                width = width,
                height = height,
                cropRect = cropRect,
                releaseCallback = null
            )
        }
    }
}

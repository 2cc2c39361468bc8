/*
 * Holds an image as one plane of 4 bytes per pixel and runs Yuv native conversions from it into
 * other 32-bit buffers. The companion sizes rows as width times 4 with no padding. It either
 * allocates native memory, which the release callback frees, or adopts a caller's direct buffer or
 * plane and leaves that memory to the caller. Each convertTo takes its size from calculateSize and
 * passes both planes' buffers, strides and start offsets to Yuv.
 */
package io.github.garvitia.libyuv

import android.annotation.SuppressLint
import android.graphics.Rect
import java.nio.ByteBuffer

class Ab30Buffer private constructor(
    buffer: ByteBuffer,
    override val plane: Plane,
    override val width: Int,
    override val height: Int,
    cropRect: Rect,
    releaseCallback: Runnable?
) : AbstractBuffer(buffer, cropRect, arrayOf(plane), releaseCallback), Buffer32<Ab30Buffer> {

    fun convertTo(dst: Ar30Buffer) {
        // The native call reads source rows by this plane's stride and writes by the destination's
        // stride, each starting at that buffer's offset(0).
        val (w, h) = calculateSize(this, dst)

        Yuv.convertAR30ToAB30(
            plane.buffer, plane.rowStride,
            offset(0), dst.plane.buffer, dst.plane.rowStride,
            dst.offset(0), w, h
        )
    }

    fun convertTo(dst: AbgrBuffer) {
        val (w, h) = calculateSize(this, dst)

        Yuv.convertAR30ToARGB(
            plane.buffer, plane.rowStride,
            offset(0), dst.plane.buffer, dst.plane.rowStride,
            dst.offset(0), w, h
        )
    }

    fun convertTo(dst: ArgbBuffer) {
        val (w, h) = calculateSize(this, dst)

        Yuv.convertAR30ToABGR(
            plane.buffer, plane.rowStride,
            offset(0), dst.plane.buffer, dst.plane.rowStride,
            dst.offset(0), w, h
        )
    }

    override fun getPlaneOffset(planeIndex: Int, rowStride: RowStride, left: Int, top: Int): Int {
        // Whole rows are skipped by the stride, plus 4 bytes per pixel: stride 400, left 3 and top
        // 2 give 800 + 12 = 812.
        return (rowStride * top) + (left shl 2)
    }

    companion object Factory : BufferFactory32<Ab30Buffer>, CapacityCalculator<Plane1Capacities> {
        override fun calculate(width: Int, height: Int): Plane1Capacities {
            // Width 100 gives 400 bytes per row, and at height 50 a capacity of 20,000 bytes.
            val rowBytes = (width shl 2)
            return Plane1Capacities(
                Capacity(rowBytes * height),
                RowStride(rowBytes)
            )
        }

        override fun allocate(width: Int, height: Int, cropRect: Rect): Ab30Buffer {
            val (capacity, rowStride) = calculate(width, height)

            @SuppressLint("Recycle")
            val buffer = createByteBuffer(listOf(capacity))[0]
            return Ab30Buffer(
                buffer,
                PlanePrimitive(rowStride, buffer),
                width, height, cropRect, Runnable {
                    Yuv.freeNativeBuffer(buffer)
                }
            )
        }

        override fun wrap(buffer: ByteBuffer, width: Int, height: Int, cropRect: Rect): Ab30Buffer {
            // A heap buffer fails here with IllegalStateException before any sizing.
            check(buffer.isDirect) { "Unsupported non-direct ByteBuffer." }

            val (capacity, rowStride) = calculate(width, height)
            // Only the first capacity bytes are viewed, so a larger caller buffer is accepted;
            // with no release callback, the memory stays with the caller.
            val slicedBuffer = buffer.sliceRange(0, capacity)
            return Ab30Buffer(
                slicedBuffer,
                PlanePrimitive(rowStride, slicedBuffer),
                width, height, cropRect, null
            )
        }

        override fun wrap(plane: Plane, width: Int, height: Int, cropRect: Rect): Ab30Buffer {
            // The plane's buffer and stride are used as given, with no direct-buffer check, size
            // check or release callback.
            return Ab30Buffer(plane.buffer, plane, width, height, cropRect, null)
        }
    }
}

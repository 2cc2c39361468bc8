/*
 * A Robolectric shadow standing in for YuvImage.compressToJpeg. It reads the real object's NV21
 * bytes, converts each pixel inside the rectangle to RGB, and writes a JPEG with ImageIO. The
 * quality argument is ignored. The result is ImageIO's own success flag, or false on an I/O error.
 */
package eu.wellevex.sdk.videoid;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * YuvImage's JPEG encoder, which Robolectric's native graphics lack: NV21 to RGB, then ImageIO.
 */
@Implements(YuvImage.class)
public class JpegYuvImage {

    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        // NV21 data: a full-resolution luma plane, then interleaved V and U bytes for each 2x2
        // block.
        final byte[] nv21 = real.getYuvData();
        final int width = real.getWidth();
        final int height = real.getHeight();
        // The image has the rectangle's size, so x and y are offsets from rectangle.left and
        // rectangle.top.
        final BufferedImage image = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < rectangle.height(); y++) {
            for (int x = 0; x < rectangle.width(); x++) {
                final int px = rectangle.left + x;
                final int py = rectangle.top + y;
                // The luma plane has one byte per pixel and width bytes per row.
                final int luma = nv21[py * width + px] & 0xff;
                // The chroma row is py/2 and the column is rounded down to even. For width 4,
                // height 2 and pixel (3,1), this gives 8 + 0*4 + 2 = 10.
                final int chroma = width * height + (py / 2) * width + (px & ~1);
                // NV21 puts V before U, and both are centred on 128.
                final int v = (nv21[chroma] & 0xff) - 128;
                final int u = (nv21[chroma + 1] & 0xff) - 128;
                // Full-range BT.601 YUV-to-RGB coefficients, as used by JPEG.
                final int r = clamp(luma + 1.402 * v);
                final int g = clamp(luma - 0.344 * u - 0.714 * v);
                final int b = clamp(luma + 1.772 * u);
                image.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        try {
            // ImageIO.write also returns false when no writer handles the format.
            return ImageIO.write(image, "jpg", stream);
        } catch (IOException e) {
            return false;
        }
    }

    private static int clamp(double value) {
        // Clamps the value to 0..255, then truncates it. For example, 300.7 gives 255, -3 gives 0
        // and 12.9 gives 12.
        return (int) Math.max(0, Math.min(255, value));
    }
}

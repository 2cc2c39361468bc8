/*
 * A LinearLayout that grows its measured size so it matches the back camera's preview aspect
 * ratio. onMeasure stores the extra width and height in fields. onLayout, which runs after it,
 * uses those fields to place every child larger than the container by that extra size, with half
 * on each side.
 */
package eu.wellevex.sdklite.video.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import eu.wellevex.sdklite.video.camera.CameraHelper

class AdaptableContainerSurfaceView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    // Extra size added on top of the resolved size. It stays 0 when there is no preview size or
    // the ratios are already equal.
    private var measureWidth = 0
    private var measureHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Reset each pass so that an earlier pass's extra size is never added again.
        measureWidth = 0
        measureHeight = 0
        // These locals shadow the fields, so "this." below always refers to the stored extra size.
        val measureWidth = View.resolveSize(suggestedMinimumWidth, widthMeasureSpec)
        val measureHeight = View.resolveSize(suggestedMinimumHeight, heightMeasureSpec)

        val data = CameraHelper.getCameraData(CameraHelper.Side.BACK)
        val size = data?.previewSize

        if (size != null) {
            val containerAspectRatio = measureWidth.toFloat() / measureHeight.toFloat()
            val cameraAspectRatio = size.width.toFloat() / size.height

            if (containerAspectRatio != cameraAspectRatio) {
                // Case landscape
                if (containerAspectRatio > 1) {
                    // For a 1000x500 container and a 4:3 preview: (1000 - 500*1.333)/1.333 = 250.
                    // The measured size becomes 1000x750, which is 4:3.
                    this.measureHeight = ((measureWidth - measureHeight * cameraAspectRatio) / cameraAspectRatio).toInt()
                }
                // Case portrait
                else if (containerAspectRatio < 1) {
                    this.measureWidth = ((measureHeight - measureWidth * cameraAspectRatio) / cameraAspectRatio).toInt()
                }
                // Case square
                else {
                    this.measureHeight = ((measureWidth - measureHeight * cameraAspectRatio) / cameraAspectRatio).toInt()
                    this.measureWidth = ((measureHeight - measureWidth * cameraAspectRatio) / cameraAspectRatio).toInt()
                }
            }
        }
        // The measured size is the resolved size plus the extra size.
        setMeasuredDimension(measureWidth + this.measureWidth, measureHeight + this.measureHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are stretched by the extra size computed in onMeasure, split evenly on both sides
        for (i in 0..childCount) {
            val child = getChildAt(i) ?: continue
            // For an extra height of 250, the child spans from -125 to the container height + 125.
            val halfMeasureWidth = measureWidth / 2
            val halfMeasureHeight = measureHeight / 2
            child.layout(-halfMeasureWidth, -halfMeasureHeight, r - l + halfMeasureWidth, b - t + halfMeasureHeight)
        }
    }
}

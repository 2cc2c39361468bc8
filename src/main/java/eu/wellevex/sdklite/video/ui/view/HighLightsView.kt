/*
 * Draws highlight overlays. Each highlight's points are drawn as line segments. If it has a name,
 * the name is drawn above its first segment and rotated to follow it. drawHighLight replaces the
 * list and clearHighLight drops it, and both trigger a redraw.
 */
package eu.wellevex.sdklite.video.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import eu.wellevex.sdklite.video.service.model.HighLightModelView
import kotlin.math.atan2

class HighLightsView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    // When this is null, onDraw draws nothing.
    private var highLights: List<HighLightModelView>? = null
    private val paint = Paint().apply {
        color = Color.BLUE
        isAntiAlias = true
        strokeWidth = 5F
        textSize = 30F
        style = Paint.Style.FILL
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        highLights?.forEach {
            // drawLines reads the points in groups of four (x0, y0, x1, y1) per segment.
            canvas.drawLines(it.points, paint)
            it.name?.let { name ->
                if (it.points.size < 4) return@let
                canvas.save()
                // Rotates around the first point by the first segment's angle, so the text runs
                // along that segment.
                canvas.rotate(
                        Math.toDegrees(atan2(
                                (it.points[3] - it.points[1]).toDouble(),
                                (it.points[2] - it.points[0]).toDouble())
                        ).toFloat(),
                        it.points[0], it.points[1]
                    )
                val x = it.points[0]
                // The text baseline is 10 px above the segment start, clamped to 0.
                var y = it.points[1] - 10
                if (y < 0) y = 0F
                val rectWidth = Math.abs(it.points[2] - it.points[0])
                val textWidth = paint.measureText(name)
                // For a segment 200 wide and text 80 wide, the offset is 60, which centers the
                // text.
                val widthOffset = (rectWidth - textWidth) / 2
                canvas.drawText(name, x + widthOffset, y, paint)
                canvas.restore()
            }
        }
    }

    fun clearHighLight() {
        highLights = null
        invalidate()
    }

    fun drawHighLight(highLights: List<HighLightModelView>) {
        this.highLights = highLights
        invalidate()
    }
}

// Stand-in for CircularProgressIndicator (antonkozyriatskyi.circularprogressindicator), which no
// registry serves: a view that draws a grey ring and the used part of it as an arc in the progress
// colour. Only the members the app calls: setProgress(current, max) and setProgressColor(color).
package antonkozyriatskyi.circularprogressindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircularProgressIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val stroke = 8f * resources.displayMetrics.density
    private val ringPaint = paint(Color.LTGRAY)
    private val progressPaint = paint(Color.BLUE)
    private val bounds = RectF()
    private var fraction = 0.0

    /** Shows [current] of [max]; a max of zero or less shows an empty ring. */
    fun setProgress(current: Double, max: Double) {
        fraction = if (max > 0) (current / max).coerceIn(0.0, 1.0) else 0.0
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2 + stroke / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2 + stroke / 2
        bounds.set(left, top, left + size - stroke, top + size - stroke)
        canvas.drawArc(bounds, 0f, 360f, false, ringPaint)
        canvas.drawArc(bounds, -90f, (360 * fraction).toFloat(), false, progressPaint)
    }

    private fun paint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        this.color = color
    }
}

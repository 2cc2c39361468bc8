// Stand-in for the CircularProgressIndicator view of the antonkozyriatskyi library, which no
// registry serves: a ring drawn in grey with an arc of progress / max in the progress colour.
// Only the members the app calls (setProgress, setProgressColor) and the inflation constructors.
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

    private var progress = 0.0
    private var maxProgress = 100.0
    /**
     * The stroke width and both colours are fixed here, and attrs is only passed on to View. The
     * library's view reads its look from XML attributes, which this stub ignores.
     */
    private val stroke = 8f * resources.displayMetrics.density
    private val oval = RectF()
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.parseColor("#E0E0E0")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#E8590C")
    }

    fun setProgress(current: Double, max: Double) {
        maxProgress = max
        progress = current
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = stroke / 2
        oval.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        val fraction = if (maxProgress > 0) (progress / maxProgress).coerceIn(0.0, 1.0) else 0.0
        canvas.drawArc(oval, -90f, (360 * fraction).toFloat(), false, progressPaint)
    }
}

/*
 * Draws one rounded, outlined rectangle whose bounds callers replace through setRect, which
 * triggers a redraw.
 */
package com.m1.mobile.component.barcode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

class BarcodeBoxView(context: Context) : View(context) {
    private val paint = Paint()
    private var mRect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.style = Paint.Style.STROKE
        // The packed ARGB int -0x10000 is 0xFFFF0000, which is opaque red.
        paint.color = -0x10000
        paint.strokeWidth = 5f
        canvas.drawRoundRect(mRect, 10f, 10f, paint)
    }

    fun setRect(rect: RectF) {
        // Keeps the caller's RectF object itself rather than copying its bounds.
        mRect = rect
        invalidate()
        requestLayout()
    }
}

/*
 * Draws a 270-degree arc track with a gap at the bottom, then overlays a second arc whose length
 * follows progress.
 */
package org.mellevan.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import org.mellevan.R

class RoundProgressView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    var progress: Float = 0F
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Holds a color resource id, not a color value; onDraw resolves it with
     * ContextCompat.getColor.
     */
    var progressColor: Int = R.color.tammyfit_green
        set(value) {
            field = value
        }

    private val paint = Paint()

    private val strokeWidth: Float = 10f
    private var diameter: Float = 0F
    private val bounds = RectF()

    private val startAngle: Float = -225F
    private val sweepAngle: Float = 270F

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        diameter = width - (strokeWidth / 2f)
        // Insets by half the stroke so the stroke stays inside the view; only the width is used,
        // so with width 100 the bounds run from 5 to 95 on both axes.
        bounds[strokeWidth / 2f, strokeWidth / 2f, diameter] = diameter

        paint.color = 0

        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = ContextCompat.getColor(context, R.color.tammyfit_gray_light)

        canvas?.drawArc(bounds, startAngle, sweepAngle, false, paint)

        // progress is a fraction of the full sweep: 0.5 gives 135 degrees, so the arc ends at the
        // top.
        val realSweepAngle = progress * sweepAngle

        paint.color = ContextCompat.getColor(context, progressColor)
        canvas?.drawArc(bounds, startAngle, realSweepAngle, false, paint)
    }
}

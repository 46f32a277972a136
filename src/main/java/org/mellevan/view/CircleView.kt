/*
 * Draws a ring of macro percentages over a gray full circle. ObjectAnimator grows progress from 0
 * to 360 degrees, and each onDraw layers three arcs from twelve o'clock. Each arc is shorter than
 * the previous one by a percentage share, so the visible bands sit end to end inside the current
 * sweep.
 */
package org.mellevan.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import org.mellevan.R
import org.mellevan.model.Macros

class CircleView(context: Context, attrs: AttributeSet): View(context, attrs) {
    private var paint = Paint()
    private val strokeWidth = 25f
    private var arcBounds = RectF()
    private val startAngle = -90f
    private var animator: ObjectAnimator? = null
    private var size: Float = 0.toFloat()

    private val sweepAngle = 360f

    /**
     * Set by name through ObjectAnimator's "progress" property, so it must stay under that name,
     * with a public setter that redraws the ring.
     */
    @Keep var progress = 0f
        set(value) { field = value; invalidate() }

    private var macros = Macros()

    fun animateProgress(macros: Macros, animate: Boolean) {
        this.macros = macros

        // Cancelling the previous run keeps two animators from writing progress at the same time.
        animator?.cancel()

        val objectAnimator = ObjectAnimator.ofFloat(this, "progress", 0f, sweepAngle)
        objectAnimator.duration = if (animate) 500 else 0

        objectAnimator.start()

        animator = objectAnimator
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val w = width.toFloat()
        // The ring is sized from the width alone and inset by half the stroke, so the stroke stays
        // inside the view; height is not used.
        size = w - strokeWidth / 2

        arcBounds.set(strokeWidth / 2, strokeWidth / 2, size, size)

        paint.color = Color.TRANSPARENT
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth

        val p = progress

        paint.color = ContextCompat.getColor(context, R.color.tammyfit_gray_light)
        // Canvas angles start at 3 o'clock and run clockwise, so -90 starts every arc at twelve
        // o'clock.
        canvas?.drawArc(arcBounds, startAngle, sweepAngle, false, paint)

        paint.color = ContextCompat.getColor(context, R.color.tammyfit_green_lightest)
        canvas?.drawArc(arcBounds, startAngle, p, false, paint)

        // Each percent covers 3.6 degrees of the ring.
        val carbAngle = p - macros.percent.fat * 3.6f
        paint.color = ContextCompat.getColor(context, R.color.tammyfit_green_light)
        canvas?.drawArc(arcBounds, startAngle, carbAngle.toFloat(), false, paint)

        val proteinAngle = carbAngle - macros.percent.carbs * 3.6f
        paint.color = ContextCompat.getColor(context, R.color.tammyfit_green)
        canvas?.drawArc(arcBounds, startAngle, proteinAngle.toFloat(), false, paint)
    }
}

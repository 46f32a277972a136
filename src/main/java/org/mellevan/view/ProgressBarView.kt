/*
 * Draws a horizontal progress bar as one thick line and animates its length whenever progress or
 * color changes. The animated length lives in strokeWidth, which onDraw uses as the line's end x.
 * startWidth remembers where the last finished animation stopped, so the next one starts there. A
 * one-shot layout listener replays the current progress once the width is known.
 */
package org.mellevan.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.ColorRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import org.mellevan.R

class ProgressBarView: View, ViewTreeObserver.OnGlobalLayoutListener, Animator.AnimatorListener {
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {

    }

    init {
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onAnimationRepeat(animation: Animator?) {}
    override fun onAnimationCancel(animation: Animator?) {}
    override fun onAnimationStart(animation: Animator?) {}

    /**
     * Before the first layout the width is 0, so any progress set earlier animated to 0.
     * Reassigning progress once the view is laid out animates to the real length, and removing the
     * listener first keeps this to a single pass.
     */
    override fun onGlobalLayout() {
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        progress = this.progress
    }

    /**
     * Records the end length as the next animation's start; progress 0.5 on a 400 px wide view
     * gives 200.
     */
    override fun onAnimationEnd(animation: Animator?) {
        startWidth = progress * width
    }

    /**
     * Fraction of the width to fill, where 1 fills all of it; each assignment starts a new
     * animation.
     */
    var progress: Float = 0f
    set(value) {
        field = value
        animateToProgress()
    }

    @ColorRes
    var colorRes: Int = R.color.tammyfit_pastel_red
    set(colorRes) {
        field = colorRes
        animateToProgress()
    }

    private val paint = Paint()
    private var animator: ObjectAnimator? = null
    /**
     * Length at which the last completed animation ended; 0 until one has.
     */
    private var startWidth = 0f

    /**
     * The animator sets this property by name through its public setter, which redraws the bar,
     * so it must keep the name "strokeWidth" and must not be stripped.
     */
    @Keep
    var strokeWidth = 0f
        set(value) { field = value; invalidate() }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val startX = 0f
        val startY = height.toFloat() / 2

        val stopY = height.toFloat() / 2

        // Paint
        paint.strokeWidth = 100f
        paint.color = ContextCompat.getColor(context, colorRes)
        // Square caps only at exactly full progress; round caps extend past each end by half the
        // stroke width, which is half the view height.
        paint.strokeCap = if(progress == 1f) Paint.Cap.SQUARE else Paint.Cap.ROUND
        // Stroke thickness equals the view height, so the vertically centered line fills the view
        // from top to bottom.
        paint.strokeWidth = height.toFloat()

        // Bar
        canvas?.drawLine(startX, startY, this@ProgressBarView.strokeWidth, stopY, paint)
    }

    private fun animateToProgress() {
        // Cancels any running animation so two animators never drive strokeWidth at once.
        animator?.cancel()
        // Animates the property by name, from the last recorded end to progress times the current
        // width, over 150 ms.
        val animator = ObjectAnimator.ofFloat(this@ProgressBarView, "strokeWidth", startWidth, progress * width)
        animator.duration = 150
        animator.addListener(this)
        animator.start()
        this.animator = animator
        refreshDrawableState()
    }
}

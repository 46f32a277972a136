/*
 * Inflates the tick_view layout into this ConstraintLayout when built and adds no behaviour of its
 * own.
 */
package org.mellevan.workouts.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R

class TickView @JvmOverloads constructor(context: Context, attrs: AttributeSet): ConstraintLayout(
    context, attrs) {
    init {
        inflate(context, R.layout.tick_view, this)
    }
}

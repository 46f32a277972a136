/*
 * Built from a context only, this view inflates the workout_session_block_view layout and declares
 * ScreenContext without overriding any member.
 */
package org.mellevan.workouts.view

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R
import org.mellevan.view.ScreenContext

class WorkoutSessionBlockView(context: Context): ConstraintLayout(context),
    ScreenContext {
    init {
        inflate(context, R.layout.workout_session_block_view, this)
    }
}

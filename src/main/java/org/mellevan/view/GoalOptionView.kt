/*
 * Selectable goal card built from layout attributes, holding an integer value that callers read
 * after selection. Selection is shown by scaling and fading the card, with the tick fading in only
 * on a selection made through setSelected.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.goal_option_view.view.*
import org.mellevan.R
import org.mellevan.onboarding.OnboardingStyleables

class GoalOptionView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var value = 0

    init {
        inflate(context, R.layout.goal_option_view, this)
        context.theme.obtainStyledAttributes(attrs, OnboardingStyleables.goalOptionAttrs, 0, 0).apply {
            try {
                // Index 3 is the value and defaults to 0; index 1 is the image and falls back to
                // goal_lose.
                value = getInt(R.styleable.GoalOptionView_optionValue, 0)
                goalOptionViewHeader.text = getString(OnboardingStyleables.emptyIndexB)
                goalOptionViewSubheader.text = getString(R.styleable.GoalOptionView_optionSubheader)
                goalOptionViewImage.setImageResource(getResourceId(R.styleable.GoalOptionView_optionImage, R.drawable.goal_lose))

                // Starts instantly in the full-size, fully opaque look with no tick, even though
                // the view is not selected yet.
                animateSelection(true, false, false)
            } finally {
                recycle()
            }
        }
    }

    fun getValue() = value

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        animateSelection(selected, true, true)
    }

    // The tick is only shown when the option is selected and showTick is set
    private fun animateSelection(selected: Boolean, showTick: Boolean, animate: Boolean) {
        // Example: selecting through setSelected animates over 100 ms to scale 1.0 and alpha 1.0,
        // while deselecting goes to scale 0.95 and alpha 0.5; a zero duration applies the values
        // at once.
        val duration = when (animate) {
            true -> 100L
            else -> 0L
        }

        goalOptionContainer.animate()
                           .scaleX(when (selected) { true -> 1.00f; else -> 0.95f })
                           .scaleY(when (selected) { true -> 1.00f; else -> 0.95f })
                           .setDuration(duration)

        goalOptionContentView.animate()
                             .alpha(when (selected) { true -> 1.00f; else -> 0.50f })
                             .setDuration(duration)

        goalOptionViewTick.animate()
                          .alpha(when (selected && showTick) { true -> 1.00f; else -> 0.00f })
                          .setDuration(duration)
    }
}

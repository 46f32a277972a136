/*
 * Builds a selectable option card from its layout and XML attributes, storing an integer in type
 * and filling the header, subheader and image. setSelected drives animateState, which scales the
 * card, fades its content and shows or hides a tick. The constructor runs animateState once with
 * no animation, so the card starts at full size and full opacity with the tick hidden.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R
import org.mellevan.onboarding.OnboardingStyleables

class ActivityOptionView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * This is read from the optionValue attribute during inflation and can only be set inside this
     * class, so callers can read it but not change it.
     */
    var type: Int = 0
        private set

    init {
        ViewGroup.inflate(context, R.layout.activity_option_view, this)

        val themeAttrs = context.theme.obtainStyledAttributes(attrs, OnboardingStyleables.activityOptionAttrs, 0, 0)

        try {
            // Index 3 of OnboardingStyleables.activityOptionAttrs; a missing attribute gives 0.
            type = themeAttrs.getInt(R.styleable.ActivityOptionView_optionValue, 0)

            val header = findViewById<TextView>(R.id.activityOptionHeader)
            // A missing string attribute yields null, which leaves the TextView empty.
            header.text = themeAttrs.getString(OnboardingStyleables.T_HEADER_INDEX)

            val subheader = findViewById<TextView>(R.id.activityOptionSubheader)
            subheader.text = themeAttrs.getString(R.styleable.ActivityOptionView_optionSubheader)

            val activityOptionImage = findViewById<TammyFitImageView>(R.id.activityOptionImage)
            // getResourceId returns this fallback drawable when no image attribute is given.
            activityOptionImage.setImageResource(themeAttrs.getResourceId(R.styleable.ActivityOptionView_optionImage, R.drawable.activity_regular))

            animateState(true, doTickAnimation = false, doAnimation = false)
        } finally {
            // The finally block returns the TypedArray even if one of the lookups above throws.
            themeAttrs.recycle()
        }
    }

    private fun animateState(selected: Boolean, doTickAnimation: Boolean, doAnimation: Boolean) {
        // With a zero duration the views jump to their target values at once; user-driven changes
        // use 100 ms instead.
        val duration: Long = if (doAnimation) 100L else 0L

        val scale = if (selected) 1.0f else 0.95f

        val containerAnimator = findViewById<ConstraintLayout>(R.id.activityOptionContainer).animate()
        containerAnimator.scaleX(scale)
        containerAnimator.scaleY(scale)
        containerAnimator.duration = duration

        val contentAnimator = findViewById<ConstraintLayout>(R.id.activityOptionContentView).animate()
        contentAnimator.alpha(if (selected) 1f else 0.5f)
        contentAnimator.duration = duration

        val tickAnimator = findViewById<ImageView>(R.id.activityOptionViewTick).animate()
        // The tick becomes visible only when selected and doTickAnimation are both true.
        tickAnimator.alpha(if (selected && doTickAnimation) 1f else 0f)
        tickAnimator.duration = duration
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        // super runs first, so the view's selected state is already updated when the 100 ms
        // animation starts from whatever values the last call left.
        animateState(selected, doTickAnimation = true, doAnimation = true)
    }
}

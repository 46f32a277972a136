/*
 * Day cell that reads its title, title size and day index from layout attributes and shows
 * selection through text colour and a circle.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.day_view.view.*
import org.mellevan.R
import org.mellevan.core.NavigationBarAttrs

class DayView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var dayIndex = 0

    init {
        inflate(context, R.layout.day_view, this)

        context.theme.obtainStyledAttributes(attrs, NavigationBarAttrs.attrIdsA, 0, 0).apply {
            try {
                // Index 2 is read as a pixel dimension and falls back to the text size the layout
                // already set; index 1 is the title.
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimension(R.styleable.DayView_dayTitleSize, titleTextView.textSize))
                titleTextView.text = getString(R.styleable.DayView_dayTitle)
                // Defaults to 0 when the attribute is absent.
                dayIndex = getInt(NavigationBarAttrs.dayIndexAttr, 0)
            } finally {
                recycle()
            }
        }

        // Reassigning the current value runs the setSelected override, so the colour and circle
        // match the start state: white text and a hidden circle when not selected.
        isSelected = isSelected
    }

    fun getDayIndex() = dayIndex

    // The name the grocery list reads the index by
    val dayId: Int
        get() = dayIndex

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        val color = when (selected) {
            true -> R.color.tammyfit_black
            else -> R.color.tammyfit_white
        }

        titleTextView.setTextColor(ContextCompat.getColor(context, color))
        // INVISIBLE rather than GONE keeps the circle's space, so the layout does not shift when
        // the selection changes.
        circleView.visibility = when (selected) {
            true -> View.VISIBLE
            else -> View.INVISIBLE
        }
    }
}

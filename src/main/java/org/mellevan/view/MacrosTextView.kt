/*
 * Read-only macro row with a title from layout attributes and a value line.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.macros_text_view.view.*
import org.mellevan.R
import org.mellevan.core.NavigationBarAttrs
import org.mellevan.model.Units
import org.mellevan.util.Weight

class MacrosTextView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    init {
        inflate(context, R.layout.macros_text_view, this)
        context.theme.obtainStyledAttributes(attrs, NavigationBarAttrs.attrIdsC, 0, 0).apply {
            try {
                titleTextView.text = getString(NavigationBarAttrs.macrosTitleAttr)
            } finally {
                recycle()
            }
        }
    }

    fun setValue(value: Double, percent: Double, units: Units) {
        // Unlike the slider row, the percentage keeps one decimal: percent 33.64 shows (33.6%).
        // The amount text comes from Weight.formatAmount for the given units.
        valueTextView.text = String.format("%s (%.1f%%)", Weight(value).formatAmount(units), percent)
    }
}

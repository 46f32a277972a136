/*
 * Adds a separator-line option to androidx preferences. A showSeparator flag read from the styled
 * attributes, defaulting to true, decides on each bind whether the row's separatorView is visible
 * or invisible.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import org.mellevan.R
import org.mellevan.core.NavigationBarAttrs

open class Preference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.preference.Preference(context, attrs) {

    private var showSeparator: Boolean = true

    init {
        val ta =
            context.theme.obtainStyledAttributes(attrs, NavigationBarAttrs.preferenceAttrs, 0, 0)
        try {
            // index of the separator flag in the styled attributes
            showSeparator =
                ta.getBoolean(R.styleable.SeparatorPreference_showSeparator, true)
        } finally {
            // Recycled in finally so the typed array is released even if reading the flag fails.
            ta.recycle()
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // INVISIBLE hides the line but keeps its space; the bound layout needs a view with the id
        // separatorView.
        holder.itemView.findViewById<View>(R.id.separatorView).visibility =
            if (showSeparator) View.VISIBLE else View.INVISIBLE
    }
}

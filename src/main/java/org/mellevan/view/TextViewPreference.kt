/*
 * A preference row that shows an extra value string in a TextView. The text is cached so that a
 * value set before binding appears at bind time, and it goes straight to the view when one is
 * already bound.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import org.mellevan.R

class TextViewPreference(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs) {

    private var valueText: String? = null

    private var valueView: TextView? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The view is fetched again on every bind, since each bind may pass a different holder.
        valueView = holder.itemView.findViewById(R.id.valueTextView)
        valueView?.text = valueText
    }

    fun setValueText(text : String?) {
        valueText = text
        valueView?.text = valueText
    }
}

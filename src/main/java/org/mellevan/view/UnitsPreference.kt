/*
 * Shows a tick image on a preference row when it is marked ticked, and keeps that flag so it
 * survives the row being rebound.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.preference.PreferenceViewHolder
import org.mellevan.R

class UnitsPreference(context: Context, attributeSet: AttributeSet? = null) : Preference(context, attributeSet) {

    private var tickView: ImageView? = null
    private var ticked: Boolean = false

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        tickView = holder.itemView.findViewById(R.id.tickImageView)

        tickView?.visibility = when (ticked) {
            true -> View.VISIBLE
            else -> View.INVISIBLE
        }
    }

    /**
     * Updates the tick at once if a row is bound; otherwise the stored flag is applied at the next
     * onBindViewHolder.
     */
    fun setTicked(isTicked: Boolean) {
        ticked = isTicked
        tickView?.visibility = when (ticked) {
            true -> View.VISIBLE
            else -> View.INVISIBLE
        }
    }
}

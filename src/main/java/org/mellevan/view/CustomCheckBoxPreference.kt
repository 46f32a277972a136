/*
 * Checkbox preference whose row holds a Switch with id switchButton and which keeps its own
 * checked flag apart from the base preference state, reporting user clicks through
 * CheckChangeListener.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder
import org.mellevan.R

class CustomCheckBoxPreference constructor(context: Context, attributeSet: AttributeSet? = null)  : CheckBoxPreference(context, attributeSet)  {

    private var listener: CheckChangeListener? = null

    /**
     * Copied from the switch on every click and written back to the switch on every bind.
     */
    private var checked = false

    interface CheckChangeListener {
        fun onCheckChanged(preference: CustomCheckBoxPreference)
    }

    fun getListener() = listener

    fun isCheckedState() = checked

    fun setListener(listener: CheckChangeListener?) {
        this.listener = listener
    }

    fun setCheckedState(checked: Boolean) {
        this.checked = checked
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.findViewById<Switch>(R.id.switchButton).apply {
            // A click first stores the switch's new state, so the listener reads it through
            // isCheckedState.
            setOnClickListener { _ ->
                setCheckedState(isChecked)
                getListener()?.onCheckChanged(this@CustomCheckBoxPreference)
            }
            // Setting the state in code does not fire the click listener, so rebinding a recycled
            // row sends no notification.
            isChecked = checked
        }
    }
}

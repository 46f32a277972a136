/*
 * Slider row for one macro share that shows a formatted amount with a whole percentage and passes
 * slider moves to its listener.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.macros_slider_view.view.*
import org.mellevan.R
import org.mellevan.model.Units
import org.mellevan.profile.ProfileStyleables
import org.mellevan.util.Weight

class MacrosSliderView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), ScreenContext, SeekBar.OnSeekBarChangeListener {

    /**
     * Declares no methods; onProgressChanged casts the listener to EditMacrosView, so any other
     * implementation fails there.
     */
    interface SliderListener

    private var listener: SliderListener? = null

    init {
        inflate(context, R.layout.macros_slider_view, this)
        seekBar.setOnSeekBarChangeListener(this)
        updateValue(0.0, 0.0, Units.Us)

        context.theme.obtainStyledAttributes(attrs, R.styleable.MacrosSliderView, 0, 0).apply {
            try {
                val title = getString(ProfileStyleables.emptyIndex) ?: ""
                titleTextView.text = title
            } finally {
                recycle()
            }
        }
    }

    /**
     * The raw slider position, which updateValue sets from the whole-number part of the
     * percentage.
     */
    val progressValue: Double
        get() = seekBar.progress.toDouble()

    fun setListener(listener: SliderListener?) {
        this.listener = listener
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // fromUser is not checked, so progress set by updateValue also notifies the listener
        // whenever it changes the position.
        listener?.let {
            (it as EditMacrosView).onSliderChanged(this)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) { }

    override fun onStopTrackingTouch(seekBar: SeekBar?) { }

    fun updateValue(value: Double, percent: Double, units: Units) {
        // Example: percent 33.6 shows (34%) because the format rounds, while progress becomes 33
        // because toInt truncates.
        valueTextView.text = String.format("%s (%.0f%%)", Weight(value).formatAmount(units), percent)
        seekBar.progress = percent.toInt()
    }
}

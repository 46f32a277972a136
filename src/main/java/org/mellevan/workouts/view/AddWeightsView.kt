/*
 * Shows a weight with an add button: setWeight fills the label, setButtonText relabels the button,
 * and a click on that button is passed to the listener along with this view.
 */
package org.mellevan.workouts.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.add_weights_view.view.*
import org.mellevan.R

class AddWeightsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs), View.OnClickListener {
    interface OnAddClickListener {
        fun onAddClicked(view: AddWeightsView)
    }

    var listener: OnAddClickListener? = null

    init {
        inflate(context, R.layout.add_weights_view, this)
        addWeightButton.setOnClickListener(this)
    }

    /**
     * The number and unit are joined with no space, so 20 shows as 20KG.
     */
    fun setWeight(weight: Int) {
        weightTextView.text = StringBuilder().apply {
            append(weight)
            append("KG")
        }.toString()
    }

    override fun onClick(v: View?) {
        // Only the add button has this view as its click listener. With no listener set, the click
        // is dropped.
        if (v == addWeightButton) {
            listener?.onAddClicked(this)
        }
    }

    fun setButtonText(text: String) {
        addWeightButton.text = text
    }
}

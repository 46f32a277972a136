/*
 * Handles a tap on one serving-size row. It reports the serve's grams and description through the
 * adapter's sizeCallback, shows this row's check mark, and makes this row the adapter's selected
 * position.
 */
package org.mellevan.food

import android.view.View
import android.widget.ImageView
import org.mellevan.R
import org.mellevan.model.Serve
import org.mellevan.util.Weight

internal class ServeClickListener(
    private val view: View,
    private val holder: ServingSizeFragment.ServeAdapter.ServeViewHolder,
    private val serve: Serve,
    gramsPerServeSize: Weight
) : View.OnClickListener {

    // Reports the chosen serve and moves the check mark to this row
    override fun onClick(v: View?) {
        holder.adapter.sizeCallback(serve.grams, serve.description)
        val check = view.findViewById<ImageView>(R.id.check)
        check.visibility = View.VISIBLE
        // The old row is rebound before selectedPosition moves, because notifyItemChanged needs
        // the old index. Tapping the already selected row skips this.
        if (holder.adapter.selectedPosition != holder.adapterPosition) {
            holder.adapter.notifyItemChanged(holder.adapter.selectedPosition)
            holder.adapter.selectedPosition = holder.adapterPosition
        }
    }
}

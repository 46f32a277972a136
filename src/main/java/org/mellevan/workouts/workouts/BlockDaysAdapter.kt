/*
 * Lists the days of one program block in a RecyclerView, showing each day's image, title and
 * description and attaching a DayClickListener to its row. The inner holder keeps a reference to
 * its adapter, which lets the listener reach the program and block without them being passed
 * separately.
 */
package org.mellevan.workouts.workouts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.model.Program
import org.mellevan.model.ProgramBlock
import org.mellevan.util.DateHelper.programBlockDayImage
import org.mellevan.util.setSecureImage
import org.mellevan.view.TammyFitImageView

class BlockDaysAdapter(val program: Program, val block: ProgramBlock) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return block.days.count()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates DayViewHolder instances.
        val holder = viewHolder as BlockDaysAdapter.DayViewHolder
        val day = block.days[position]
        holder.itemView.findViewById<TammyFitImageView>(R.id.image).setSecureImage(programBlockDayImage(day))
        holder.itemView.findViewById<TextView>(R.id.title).text = day.title
        holder.itemView.findViewById<TextView>(R.id.description).text = day.description
        // A new listener is set on every bind, replacing the one left from the row's previous day
        // when the view is recycled.
        holder.itemView.findViewById<ConstraintLayout>(R.id.container).setOnClickListener(DayClickListener(holder, day))
    }

    override fun onCreateViewHolder(parent: ViewGroup, index: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.program_block_day_view, parent, false)
        return DayViewHolder(root)
    }

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter = this@BlockDaysAdapter
    }
}

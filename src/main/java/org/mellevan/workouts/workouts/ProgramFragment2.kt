/*
 * A RecyclerView adapter that lists programs with an image, a title and a description stripped of
 * HTML. The row of the program the profile currently follows also gets a progress bar. setPrograms
 * replaces the whole list and redraws every row. For the current program, the bar shows the time
 * elapsed since profile.programStarted divided by the program's total length, capped at 1.
 */
package org.mellevan.workouts.workouts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import org.mellevan.R
import org.mellevan.model.Program
import org.mellevan.referrals.pickProgramImage
import org.mellevan.referrals.stripHtml
import org.mellevan.util.setSecureImage
import org.mellevan.view.ProgressBarView
import org.mellevan.view.ScreenContext
import org.mellevan.view.TammyFitImageView

class ProgramFragment2(val listener: ProgramsAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ScreenContext {
    private var programs = listOf<Program>()

    override fun getItemCount(): Int {
        return programs.count()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {
        val holder = viewHolder as ProgramFragment2.ProgramViewHolder
        val program = programs[index]
        holder.itemView.findViewById<TammyFitImageView>(R.id.image).setSecureImage(program.pickProgramImage())
        holder.itemView.findViewById<TextView>(R.id.title).text = program.name
        holder.itemView.findViewById<TextView>(R.id.description).text = stripHtml(program.description)
        holder.itemView.findViewById<ConstraintLayout>(R.id.container).setOnClickListener(ProgramClickListener(holder, program))
        // show progress
        val programId = program.id
        // The bar is only shown and filled for the program whose id matches the profile's
        // programId.
        if (programId == holder.adapter.session.profile.programId) {
            val progress = holder.itemView.findViewById<ProgressBarView>(R.id.progressBar)
            progress.visibility = View.VISIBLE
            val start = holder.adapter.session.profile.programStarted
            val weekInMil = 604800000.toFloat()
            // With no start date the elapsed time is taken as zero, which gives a fraction of 0.
            val now: Float = if (start != null) (Date().time - start.time).toFloat() else (0.0.toFloat())
            // total program length: the last block's end week in milliseconds
            val full = program.blocks.last().endWeekNumber.toFloat() * weekInMil
            // For example, if endWeek is 4, full is 4 * weekInMil. Two weekInMil elapsed gives
            // 0.5, and anything beyond full is capped at 1.
            val fraction = if (now > full) {
                1.0.toFloat()
            } else {
                (now / full)
            }
            progress.progress = fraction
        } else {
            holder.itemView.findViewById<ProgressBarView>(R.id.progressBar).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, index: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.workout_session_block_view, parent, false)
        return ProgramViewHolder(root)
    }

    fun setPrograms(v: List<Program>) {
        // The list reference is replaced rather than copied, and notifyDataSetChanged rebinds
        // every row.
        programs = v
        notifyDataSetChanged()
    }

    inner class ProgramViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter = this@ProgramFragment2
    }

    interface ProgramsAdapterListener {
        fun openProgram(id: Int)
    }
}

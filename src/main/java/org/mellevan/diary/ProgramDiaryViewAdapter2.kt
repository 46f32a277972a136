/*
 * Binds diary events to cards in a RecyclerView and picks what each card shows: a yoga program,
 * one program day, or a standalone workout block. Each bind looks up the program or workout block
 * through content using the event's ids, then sets the image, subtitle and title, and attaches a
 * click listener for that kind of entry.
 */
package org.mellevan.diary

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.past_program_diary_view.view.*
import org.mellevan.R
import org.mellevan.model.Event
import org.mellevan.model.WorkoutSessionBlock
import org.mellevan.referrals.pickProgramImage
import org.mellevan.util.programBlockDayImage
import org.mellevan.util.setSecureImage
import org.mellevan.util.workoutBlockImage
import org.mellevan.view.ScreenContext

class ProgramDiaryViewAdapter2(
    val onYogaClick: (Int) -> Unit
) : RecyclerView.Adapter<ProgramDiaryViewAdapter2.DiaryViewHolder>(), ScreenContext {

    /**
     * Backing list for getItemCount and onBindViewHolder. After it changes, the adapter must be
     * notified before RecyclerView will redraw the rows.
     */
    val events = ArrayList<Event>()

    override fun getItemCount(): Int = events.size

    inner class DiaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Exposed as a plain field so that code holding the holder can reach this adapter.
         */
        @JvmField val adapter = this@ProgramDiaryViewAdapter2
    }

    override fun onBindViewHolder(holder: DiaryViewHolder, position: Int) {
        val event = events[position]
        val view = holder.itemView

        val program = event.programId?.let { content.getProgram(it) }
        val block: WorkoutSessionBlock? = event.workoutId?.let { content.getWorkoutSessionBlock(it) }
        Log.d("DIRAY_CELL", "${program?.id} ${event.blockId}")

        // Yoga is recognised only by the exact category string "Yoga". Such a card shows the
        // program's image rather than a day image.
        if (program != null && program.category == "Yoga") {
            val image = view.imageView
            image.setSecureImage(program.pickProgramImage())

            val sub = view.suggestedTextView
            sub.text = program.name

            val header = view.titleTextView
            header.text = "YOGA SESSION"

            view.setOnClickListener(ProgramCardClickListener(program,holder,event))
        } else {
            if (program != null) {
                // Block and day must both match the event, otherwise the row's image, text and
                // click listener are cleared.
                val block = program.blocks.find { it.id == event.blockId }
                // For example, an event with blockId 3 and dayNumber 2 shows day 2 of block 3,
                // titled "Day 2". Inside this branch, block is the program's block, which shadows
                // the workout block declared above.
                val day = block?.days?.find { it.dayNumber == event.dayNumber }
                if (day != null && block != null)
                {
                    val image = view.imageView
                    image.setSecureImage(day.programBlockDayImage())

                    val sub = view.suggestedTextView
                    sub.text = "${program.name} "

                    val header = view.titleTextView
                    header.text = "Day ${day.dayNumber}"

                    view.setOnClickListener(ProgramDayClickListener(view, program, block, day))
                } else {
                    view.imageView.setImageDrawable(null)
                    view.suggestedTextView.text = ""
                    view.titleTextView.text = ""
                    view.setOnClickListener(null)
                }
            } else if (block != null) {
                val workout = event.workoutId?.let { content.findWorkout(it) }
                val image = view.imageView
                image.setSecureImage(block.workoutBlockImage())

                val sub = view.suggestedTextView
                sub.text = workout?.category

                val header = view.titleTextView
                header.text = block.name

                view.setOnClickListener(WorkoutBlockClickListener(view, block, holder, event))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiaryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.past_program_diary_view,
            parent,
            false
        )
        return DiaryViewHolder(view)
    }
}

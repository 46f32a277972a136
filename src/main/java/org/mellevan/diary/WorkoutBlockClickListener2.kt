/*
 * Opens the workout screen for a standalone workout block. It passes the block's id, plus the name
 * and category of the workout found with that id through the holder's adapter content.
 */
package org.mellevan.diary

import android.content.Intent
import android.view.View
import org.mellevan.model.Event
import org.mellevan.model.WorkoutSessionBlock
import org.mellevan.workouts.WorkoutActivity

internal class WorkoutBlockClickListener2(private val view: View, private val block: WorkoutSessionBlock,private val holder: ProgramDiaryViewAdapter.EventViewHolder, event: Event): View.OnClickListener {
    override fun onClick(p0: View?) {
        val intent = Intent(view.context, WorkoutActivity::class.java)
        intent.putExtra("blockId", block.id)
        // If findWorkout returns null, the header and category extras are stored as null.
        intent.putExtra("header", holder.adapter.content.findWorkout(block.id)?.name)
        intent.putExtra("category", holder.adapter.content.findWorkout(block.id)?.category)
        view.context.startActivity(intent)
    }
}

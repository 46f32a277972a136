/*
 * Opens the workout screen when a day of a program block is tapped, handing over the day id, the
 * program id and a header naming the program and the block's weeks.
 */
package org.mellevan.workouts.workouts

import android.content.Intent
import android.view.View
import org.mellevan.R
import org.mellevan.model.ProgramBlockDay
import org.mellevan.referrals.weekRangeLabel
import org.mellevan.workouts.WorkoutActivity

internal class DayClickListener(val holder: BlockDaysAdapter.DayViewHolder, val day: ProgramBlockDay) : View.OnClickListener {
    
    override fun onClick(view: View?) {
        val header = holder.itemView.context.resources.getString(R.string.program_weeks, holder.adapter.program.name, weekRangeLabel(holder.adapter.block, holder.itemView.context))
        val intent = Intent(holder.itemView.context, WorkoutActivity::class.java)
        // The extras are keyed by plain strings, so whatever reads them must use exactly these
        // names.
        intent.putExtra("dayId", day.id)
        intent.putExtra("header", header)
        intent.putExtra("programId", holder.adapter.program.id)
        holder.itemView.context.startActivity(intent)

    }
}

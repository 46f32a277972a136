/*
 * Handles a tap in the same way as the block click listener: it starts the workout screen with the
 * day id, the program id and a header that joins the program name with the block's week range
 * label.
 */
package org.mellevan.diary

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Date
import org.mellevan.R
import org.mellevan.model.Program
import org.mellevan.model.ProgramBlock
import org.mellevan.model.ProgramBlockDay
import org.mellevan.referrals.weekRangeLabel
import org.mellevan.workouts.WorkoutActivity

/**
 * The week start and end dates are accepted by the constructor but are not kept as properties, so
 * onClick cannot read them.
 */
internal class ProgramDayClickListener2 (private val view: View, private val day: ProgramBlockDay, private val program: Program, weekEnd: Date, weekstart: Date,private val block: ProgramBlock): View.OnClickListener {
    override fun onClick(p0: View?) {
        val header = view.findViewById<ConstraintLayout>(R.id.programDiaryView).context.resources.getString(R.string.program_weeks, program.name, block.weekRangeLabel(view.context))
        val intent = Intent(view.context, WorkoutActivity::class.java).apply {
            putExtra("dayId", day.id)
            putExtra("header", header)
            putExtra("programId", program.id)
        }
        view.context.startActivity(intent)
    }
}

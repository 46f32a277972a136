/*
 * Opens the workout screen for one program day when a diary row is tapped, passing the day id, the
 * program id and a header built from the program name and the block's week range.
 */
package org.mellevan.diary

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R
import org.mellevan.model.Program
import org.mellevan.model.ProgramBlock
import org.mellevan.model.ProgramBlockDay
import org.mellevan.referrals.weekRangeLabel
import org.mellevan.workouts.WorkoutActivity

internal class ProgramBlockClickListener(private val view: View, private val program: Program, private val block: ProgramBlock, private val day: ProgramBlockDay): View.OnClickListener {
    override fun onClick(p0: View?) {
        // The tapped view p0 is ignored. The header comes from the program_weeks string resource,
        // using the context of the row view captured at construction.
        val header = view.findViewById<ConstraintLayout>(R.id.programDiaryView).context.resources.getString(R.string.program_weeks, program.name, block.weekRangeLabel(view.context))
        val intent = Intent(view.context, WorkoutActivity::class.java).apply {
            putExtra("dayId", day.id)
            putExtra("header", header)
            putExtra("programId", program.id)
        }
        view.context.startActivity(intent)
    }
}

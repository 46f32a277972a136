/*
 * Opens WorkoutActivity for one day of a program. It passes the day id, the program id and a
 * header formatted from the program name and the block's week range label.
 */
package org.mellevan.diary

import android.content.Intent
import android.view.View
import org.mellevan.R
import org.mellevan.model.Program
import org.mellevan.model.ProgramBlock
import org.mellevan.model.ProgramBlockDay
import org.mellevan.referrals.weekRangeLabel
import org.mellevan.workouts.WorkoutActivity

internal class ProgramDayClickListener(private val view: View,
                                       private val program: Program,
                                       private val block: ProgramBlock,
                                       private val day: ProgramBlockDay
) : View.OnClickListener {

    /**
     * The clicked view v is not used. The stored row view supplies the context for both the string
     * lookup and startActivity.
     */
    override fun onClick(v: View) {
        val header=view.context.resources.getString(R.string.program_weeks, program.name,block.weekRangeLabel(view.context))
        val intent = Intent(view.context, WorkoutActivity::class.java)
        intent.putExtra("dayId", day.id)
        intent.putExtra("header", header)
        intent.putExtra("programId", program.id)
        this.view.context.startActivity(intent)
    }
}

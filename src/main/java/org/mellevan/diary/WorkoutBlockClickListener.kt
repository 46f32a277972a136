package org.mellevan.diary

import android.content.Intent
import android.view.View
import org.mellevan.model.Event
import org.mellevan.model.WorkoutSessionBlock
import org.mellevan.workouts.WorkoutActivity

/*
 * This listens to clicks on individual Workout rows (in the Diary view)
 *
 * clicking on them will launch a Workout activity where the individual workout may be started
 */
internal class WorkoutBlockClickListener(private val view: View, private val block: WorkoutSessionBlock, private val holder: ProgramDiaryViewAdapter2.DiaryViewHolder, event: Event
) : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = Intent(this.view.context, WorkoutActivity::class.java)
        // put the id of the block into the intent so the Workout activity knows which workout to start
        intent.putExtra("blockId", block.id)
        // A block with no matching workout still launches, with null header and category extras.
        val workout=holder.adapter.content.findWorkout(block.id)
        intent.putExtra("header", workout?.name)
        // Same lookup as above, repeated for the category.
        val workout2=holder.adapter.content.findWorkout(block.id)
        intent.putExtra("category", workout2?.category)
        this.view.context.startActivity(intent)

    }

}

/*
 * Fills a RecyclerView with one row per exercise step, showing a 1-based step label and the step's
 * description text. ExerciseFragment sets the list once it has its view. Assigning a new list to
 * steps redraws every row.
 */
package org.mellevan.workouts.workouts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.exercise_step_view.view.*
import org.mellevan.R
import org.mellevan.model.ExerciseStep

class ExerciseStepAdapter(internal val context: Context) : RecyclerView.Adapter<ExerciseStepAdapter.StepViewHolder>() {
    var steps = listOf<ExerciseStep>()
        set(value) {
            // Any assignment triggers a full notifyDataSetChanged, with no diffing.
            field = value
            notifyDataSetChanged()
        }

    inner class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount() = steps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.exercise_step_view, parent, false)
        return StepViewHolder(view)
    }

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
        val step = steps[position]
        // Position 0 is formatted with 1 into the step_no string.
        holder.itemView.stepTextView.text = String.format(context.resources.getString(R.string.step_no), (1 + position))
        holder.itemView.instructionTextView.text = step.description
    }
}

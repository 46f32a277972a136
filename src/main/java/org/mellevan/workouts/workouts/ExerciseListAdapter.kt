/*
 * Fills a RecyclerView with one row per exercise, showing a 1-based number label and the exercise
 * name. Rows are inflated from exercise_list_item_view and get no click handling here. Assigning a
 * new list to exercises redraws every row.
 */
package org.mellevan.workouts.workouts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.exercise_list_item_view.view.*
import org.mellevan.R

class ExerciseListAdapter(internal val context: Context) : RecyclerView.Adapter<ExerciseListAdapter.ExerciseViewHolder>() {
    var exercises = listOf<WorkoutExercise>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inner class ExerciseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount() = exercises.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExerciseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.exercise_list_item_view, parent, false)
        return ExerciseViewHolder(view)
    }

    override fun onBindViewHolder(holder: ExerciseViewHolder, position: Int) {
        val exercise = exercises[position]
        // Positions are 0-based, so the first row is formatted with 1 into the exercise_no string.
        holder.itemView.exerciseNumber.text = String.format(context.resources.getString(R.string.exercise_no), (1 + position))
        holder.itemView.exerciseName.text = exercise.name
    }
}

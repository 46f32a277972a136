package org.mellevan.workouts.workouts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.model.Workout

/**
 * An adapter for a RecyclerView that displays a list of workouts.
 *
 * This adapter is responsible for creating and binding views for each workout in the list.
 * It uses a nested `WorkoutListAdapter` to display the blocks of exercises within each workout.
 *
 * @param context The context used to resolve the category colors.
 */
class WorkoutAdapter(
	private val context: Context,
): RecyclerView.Adapter<WorkoutAdapter.CategoryViewHolder>() {

	private var workouts: List<Workout> = listOf()

	fun setWorkouts(workouts: List<Workout>) {
		this.workouts = workouts
		// The whole list is replaced and fully rebound. No diffing is done, so every row is
		// redrawn.
		notifyDataSetChanged()
	}

	override fun getItemCount(): Int {
		return workouts.size
	}

	override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
		val workout = workouts[position]
		val itemView = holder.itemView

		// A new nested adapter is created on every bind. This prevents a recycled holder from
		// keeping blocks from the workout it showed before.
		val workoutAdapter = WorkoutListAdapter()

		val dayTextView = itemView.findViewById<TextView>(R.id.day)
		dayTextView.text = workout.name

		val lineView = itemView.findViewById<View>(R.id.line)
		lineView.setBackgroundColor(getCategoryColor(position))

		// When a workout has no blocks, the new adapter is left empty, and the nested list shows
		// nothing.
		if (workout.blocks.isNotEmpty()) {
			workoutAdapter.blocks.addAll(workout.blocks)
		}

		val recyclerView = itemView.findViewById<RecyclerView>(R.id.exerciseRecyclerView)
		recyclerView.adapter = workoutAdapter
		// The nested adapter is notified after it is attached, because its blocks were added
		// directly without any change notification.
		workoutAdapter.notifyDataSetChanged()
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.workout_block_category, parent, false)
		return CategoryViewHolder(view)
	}

	inner class CategoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

	/**
	 * Returns a color from a predefined list based on the position in the list.
	 * The colors are intended to be used to visually distinguish different workouts.
	 *
	 * @param position The position of the workout in the list.
	 * @return The color for the workout.
	 */
	fun getCategoryColor(position: Int): Int {
		/**
		 * The array is rebuilt and its colors are resolved from the context on every call. Nothing
		 * is cached between bindings.
		 */
		val colors = arrayOf(
			ContextCompat.getColor(context, R.color.tammyfit_pastel_brown),
			ContextCompat.getColor(context, R.color.tammyfit_pastel_green),
			ContextCompat.getColor(context, R.color.tammyfit_pastel_blue),
			ContextCompat.getColor(context, R.color.tammyfit_pastel_purple),
			ContextCompat.getColor(context, R.color.tammyfit_pastel_pink),
			ContextCompat.getColor(context, R.color.tammyfit_pastel_peach),
		)

		/**
		 * Colors repeat in a cycle of six. For example, position 7 gives 7 % 6 = 1, the green
		 * color. Position is never negative, so the index is always in range.
		 */
		return colors[position % colors.size]
	}

}

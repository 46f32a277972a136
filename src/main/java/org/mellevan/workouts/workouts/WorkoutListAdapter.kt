/*
 * Shows `WorkoutSessionBlock` items in a RecyclerView, one `WorkoutSessionBlockView` row each.
 * Callers fill the public `blocks` list. On each bind, the row's child views are looked up by id
 * and filled in. Tapping a row starts `WorkoutActivity` with the block id and the name and
 * category of the workout found for that id.
 */
package org.mellevan.workouts.workouts

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.mellevan.R
import org.mellevan.model.WorkoutSessionBlock
import org.mellevan.referrals.stripHtml
import org.mellevan.util.DateHelper
import org.mellevan.view.ScreenContext
import org.mellevan.view.TammyFitImageView
import org.mellevan.workouts.WorkoutActivity
import org.mellevan.workouts.view.WorkoutSessionBlockView

class WorkoutListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ScreenContext {

    class WorkoutBlockViewHolder(val workoutSessionBlockItem: WorkoutSessionBlockView) : RecyclerView.ViewHolder(workoutSessionBlockItem)

    /**
     * The adapter never calls a notify method, so changes here show only after the caller notifies
     * it.
     */
    val blocks = ArrayList<WorkoutSessionBlock>()

    override fun getItemCount() = blocks.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast sits outside the try, and there is a single view type, so every holder is one
        // created by `onCreateViewHolder`.
        val viewHolder = holder as WorkoutBlockViewHolder
        // Any exception while binding is swallowed; the row's text and click listener are then
        // cleared so it does not keep the previous block's content.
        try {
            val block = blocks[position]
            bindBlock(viewHolder, block)
        } catch (exception: Exception) {
            viewHolder.workoutSessionBlockItem.findViewById<TextView>(R.id.title).text = ""
            viewHolder.workoutSessionBlockItem.findViewById<TextView>(R.id.description).text = ""
            viewHolder.workoutSessionBlockItem.findViewById<ConstraintLayout>(R.id.container).setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val workoutSessionBlockItem = WorkoutSessionBlockView(parent.context)
        return WorkoutBlockViewHolder(workoutSessionBlockItem = workoutSessionBlockItem)
    }

    private fun bindBlock(
        holder: WorkoutListAdapter.WorkoutBlockViewHolder,
        block: WorkoutSessionBlock
    ) {
        val image = holder.workoutSessionBlockItem.findViewById<TammyFitImageView>(R.id.image)
        // Uses the same image helper as `WorkoutDetails` for session blocks.
        DateHelper.setSecureImage(image, DateHelper.workoutBlockImage(block))

        val title = holder.workoutSessionBlockItem.findViewById<TextView>(R.id.title)
        title.text = block.name

        val description = holder.workoutSessionBlockItem.findViewById<TextView>(R.id.description)
        // HTML markup is stripped, since the description is set as plain text.
        description.text = stripHtml(block.description)

        val container : ConstraintLayout = holder.workoutSessionBlockItem.findViewById(R.id.container)
        // The listener is replaced on every bind, so a recycled row opens the block it currently
        // shows.
        container.setOnClickListener {
            val intent = Intent(holder.workoutSessionBlockItem.context, WorkoutActivity::class.java)
            intent.putExtra("blockId", block.id)
            // Each extra comes from its own lookup by block id. When no workout is found, the
            // extra is null.
            intent.putExtra("header", content.findWorkout(block.id)?.name)
            intent.putExtra("category", content.findWorkout(block.id)?.category)
            holder.workoutSessionBlockItem.context.startActivity(intent)
        }
    }
}

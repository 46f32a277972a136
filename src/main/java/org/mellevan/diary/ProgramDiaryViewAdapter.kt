/*
 * Fills RecyclerView rows for a mixed diary list, using one shared row layout for every kind of
 * item. getItemViewType picks a view type from each item's runtime class. onCreateViewHolder wraps
 * the inflated layout in the matching holder class. onBindViewHolder then branches on that holder
 * class to set the image, the two text lines, the tick view and the click listener. Event rows
 * look up their program, session and workout through getContent(), and the program takes
 * precedence over the session when both are found.
 */
package org.mellevan.diary

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import org.mellevan.R
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.mellevan.model.Program
import org.mellevan.referrals.getContent
import org.mellevan.referrals.pickProgramImage
import org.mellevan.util.differenceInWeeks
import org.mellevan.util.getProgramBlockDayImage
import org.mellevan.util.getWorkoutBlockImage
import org.mellevan.util.setSecureImage
import org.mellevan.view.ProgramDiaryView
import org.mellevan.view.ScreenContext
import org.mellevan.workouts.view.TickView

/**
 * Shows a mixed diary list: Program entries, ProgramDiaryView.ProgramPlacerHolderData entries and, for
 * any other item, an Event row. onYogaClick receives the program id when a yoga card is tapped.
 */
class ProgramDiaryViewAdapter(val onYogaClick : (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ScreenContext {

    /**
     * The RecyclerView view type is this integer, and both getItemViewType and onCreateViewHolder
     * compare against it, so the three values must stay distinct.
     */
    enum class ViewType(val value: Int) {
        PROGRAM_VIEW(0),
        YOGA_VIEW(1),
        EVENT_VIEW(2)
    }

    /**
     * The class of each element decides its row type. The adapter never calls notify methods
     * itself, so code that changes this list must notify the adapter.
     */
    val items = ArrayList<Any>()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // For example, a Program maps to 1 (YOGA_VIEW), a placeholder maps to 0 (PROGRAM_VIEW),
        // and an Event or any other object maps to 2. An item of any other class gets an event
        // holder, but binding returns before changing it because the Event cast fails.
        return when (items[position]) {
            is Program -> ViewType.YOGA_VIEW.value
            is ProgramDiaryView.ProgramPlacerHolderData -> ViewType.PROGRAM_VIEW.value
            else -> ViewType.EVENT_VIEW.value
        }
    }

    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField val adapter = this@ProgramDiaryViewAdapter
    }
    inner class ProgramViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class YogaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField val adapter = this@ProgramDiaryViewAdapter
    }

    /**
     * All three branches inflate program_diary_view, so only the holder class differs.
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == ViewType.PROGRAM_VIEW.value) {
            return ProgramViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.program_diary_view,
                    parent,
                    false
                )
            )
        }

        if (viewType == ViewType.YOGA_VIEW.value) {
            return YogaViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.program_diary_view,
                    parent,
                    false
                )
            )
        }

        // This handles EVENT_VIEW and also any view type that is neither 0 nor 1.
        return EventViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.program_diary_view,
                parent,
                false
            )
        )
    }

    /**
     * The three holder checks are separate ifs, but each holder is exactly one of the three
     * classes, so only one branch runs per bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A recycled view keeps its listener, image and text from its previous item. Every path
        // that returns early leaves those old values on screen.
        if (holder is YogaViewHolder) {

            val yoga = ((items[position] as? Program) ?: return)

            val itemRoot = holder.itemView
            val ticksView = itemRoot.findViewById<TickView>(R.id.ticksView)
            // GONE takes the tick view out of the layout for yoga cards, while event rows use
            // INVISIBLE and keep its space.
            ticksView.visibility = View.GONE

            val imageView = itemRoot.findViewById<ImageView>(R.id.imageView)
            val url = pickProgramImage(yoga)
            imageView.setSecureImage(url)

            val suggestedTextView = itemRoot.findViewById<TextView>(R.id.suggestedTextView)
            suggestedTextView.text = yoga.name

            val titleTextView = itemRoot.findViewById<TextView>(R.id.titleTextView)
            titleTextView.text = "YOGA SESSION"

            val diaryView = itemRoot.findViewById<ConstraintLayout>(R.id.programDiaryView)
            // The lambda captures this bind's program. Each bind replaces the listener, so a
            // recycled row never calls back with an older id.
            diaryView.setOnClickListener {
                onYogaClick(yoga.id)
            }
        }

        if (holder is ProgramViewHolder) {
            Log.d("PROGRAM_NEW", "ProgramViewHolder ")

            val item = ((items[position] as? ProgramDiaryView.ProgramPlacerHolderData) ?: return)
            val day = item.day
            val program = item.program
            val block = item.block
            val start = item.start
            val date = item.date

            val itemRoot = holder.itemView

            Log.d("PROGRAM_NEW", "day $day")

            val ticksView = itemRoot.findViewById<TickView>(R.id.ticksView)
            ticksView.visibility = View.GONE

            val imageView = itemRoot.findViewById<ImageView>(R.id.imageView)
            val url = getProgramBlockDayImage(day)
            imageView.setSecureImage(url)

            val suggestedTextView = itemRoot.findViewById<TextView>(R.id.suggestedTextView)

            // differenceInWeeks receives the current time, the item's date and its start. The "%d"
            // format needs an integral result; for example, a name of "Core" and 3 weeks produce
            // "Core - WEEK 3".
            val weeks = differenceInWeeks(Date(), date, start)
            suggestedTextView.text =
                "%s - WEEK %d".format(
                    program.name,
                    weeks
                )

            val titleTextView = itemRoot.findViewById<TextView>(R.id.titleTextView)
            // For example, dayNumber 4 shows as "Day 4".
            titleTextView.text = "Day ${day.dayNumber}"

            val diaryView = itemRoot.findViewById<ConstraintLayout>(R.id.programDiaryView)
            diaryView.setOnClickListener(
                ProgramDayClickListener2(
                    itemRoot,
                    day,
                    program,
                    date,
                    start,
                    block
                )
            )
        }

        if (holder is EventViewHolder) {
            val event = (items[position] as? Event) ?: return

            val itemRoot = holder.itemView
            val ticksView = itemRoot.findViewById<TickView>(R.id.ticksView)

            // The types are compared through their value fields. Only WorkoutComplete shows the
            // ticks, and INVISIBLE keeps the row layout the same in both cases.
            ticksView.visibility =
                if (event.eventType.value == EventType.WorkoutComplete.value) View.VISIBLE
                else View.INVISIBLE

            // Each lookup runs only when its id is non-null. An event can resolve both, and then
            // the program branch below wins and the session is ignored.
            val program = event.programId?.let { getContent().getProgram(it) }
            val session = event.workoutId?.let { getContent().getWorkoutSessionBlock(it) }

            Log.d("DIRAY_CELL", "${program?.id} ${event.blockId} ${program?.category}")

            // The match is exact and case-sensitive, so any other spelling of the category falls
            // to the block/day path. This branch does not clear the row first, because it
            // overwrites the image, both texts and the listener.
            if (program != null && program.category == "Yoga") {
                val yoga = program

                val imageView = itemRoot.findViewById<ImageView>(R.id.imageView)
                val url = pickProgramImage(yoga)
                imageView.setSecureImage(url)

                val suggestedTextView = itemRoot.findViewById<TextView>(R.id.suggestedTextView)
                suggestedTextView.text = yoga.name

                val titleTextView = itemRoot.findViewById<TextView>(R.id.titleTextView)
                titleTextView.text = "YOGA SESSION"

                val diaryView = itemRoot.findViewById<ConstraintLayout>(R.id.programDiaryView)
                diaryView.setOnClickListener(ProgramDiaryClickListener(yoga, holder, event))

            } else {
                // Both the block and the day are matched from the event's ids. If either is not
                // found, day is null and the row is left cleared.
                itemRoot.findViewById<ImageView>(R.id.imageView).setImageDrawable(null)
                itemRoot.findViewById<TextView>(R.id.suggestedTextView).text = ""
                itemRoot.findViewById<TextView>(R.id.titleTextView).text = ""
                itemRoot.findViewById<ConstraintLayout>(R.id.programDiaryView).setOnClickListener(null)
                // If several blocks share the id, the first one wins. The same applies to days
                // with the same number below.
                val block = program?.blocks?.firstOrNull {
                    it.id == event.blockId
                }

                val day = block?.days?.firstOrNull {
                    it.dayNumber == event.dayNumber
                }

                if (program != null) {
                    if (day != null) {
                        val imageView = itemRoot.findViewById<ImageView>(R.id.imageView)
                        val url = getProgramBlockDayImage(day)
                        imageView.setSecureImage(url)

                        val suggestedTextView = itemRoot.findViewById<TextView>(R.id.suggestedTextView)
                        // The text is the program name
                        // followed by a single trailing space.
                        suggestedTextView.text =
                            "${program.name} "

                        val titleTextView = itemRoot.findViewById<TextView>(R.id.titleTextView)
                        titleTextView.text = "Day ${day.dayNumber}"

                        val diaryView =
                            itemRoot.findViewById<ConstraintLayout>(R.id.programDiaryView)
                        diaryView.setOnClickListener(
                            ProgramBlockClickListener(
                                itemRoot,
                                program,
                                block,
                                day
                            )
                        )
                    }

                } else {
                    // Session-based rows appear only for events with no program. If both program
                    // and session are null, the row stays cleared.
                    if (session != null) {
                        // The workout is looked up separately from the session through the same
                        // workoutId. If it is not found, workout is null and the suggested text is
                        // set to null, which a TextView shows as empty.
                        val workout = event.workoutId?.let { getContent().findWorkout(it) }

                        val imageView = itemRoot.findViewById<ImageView>(R.id.imageView)
                        val url = getWorkoutBlockImage(session)
                        imageView.setSecureImage(url)

                        val suggestedTextView = itemRoot.findViewById<TextView>(R.id.suggestedTextView)
                        suggestedTextView.text = workout?.category

                        val titleTextView = itemRoot.findViewById<TextView>(R.id.titleTextView)
                        titleTextView.text = session.name

                        val diaryView =
                            itemRoot.findViewById<ConstraintLayout>(R.id.programDiaryView)
                        diaryView.setOnClickListener(
                            WorkoutBlockClickListener2(
                                itemRoot,
                                session,
                                holder,
                                event
                            )
                        )
                    }
                }
            }
        }
    }
}

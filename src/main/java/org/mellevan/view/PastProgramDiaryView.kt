/*
 * Shows a diary cell's past workouts. Each time the events for a date change, it keeps completed
 * workouts and drops repeated workout ids. It then orders them with one yoga-program event first,
 * then other program events, then standalone workouts, and binds them to a new adapter on the
 * cell's recycler view. Row clicks go to whatever listener is set at click time.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Date
import kotlinx.android.synthetic.main.past_diary_cell.view.*
import org.mellevan.R
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.diary.ProgramDiaryViewAdapter2
import org.mellevan.model.Event
import org.mellevan.model.EventType

class PastProgramDiaryView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs), DiaryEventsCallback, ScreenContext {

    init {
        inflate(context, R.layout.past_diary_cell, this)
    }

    override fun onEventsChanged(date: Date, events: List<Event>) {
        val evs = events.filter { it.eventType.value == EventType.WorkoutComplete.value }
        val adapter = ProgramDiaryViewAdapter2 { position ->
            listener?.onPositionClicked(position)
        }
        val keys = mutableSetOf<Int?>()
        val arrayList = ArrayList<Event>()
        evs.forEach {
            // add returns false for a workoutId already in the set, so only the first event per id
            // is kept, and null counts as one id; ids 5, 5, 7 keep the first 5 and the 7.
            if (keys.add(it.workoutId)) {
                arrayList.add(it)
            }
        }
        val programEvents =
            arrayList.filter { it.programId != null }
        val programYogaEvent = arrayList.find { event ->
            event.programId?.let { content.getProgram(it) }?.category == "Yoga"
        }
        if (programYogaEvent != null) {
            adapter.events.add(programYogaEvent)
        }
        adapter.events.addAll(
            programEvents.filter {
                // Drops every event that shares the yoga event's programId, the yoga event
                // included, so it appears only once; with no yoga event, every program event is
                // kept.
                it.programId != programYogaEvent?.programId
            }
        )

        // Get workouts that are not from a program
        adapter.events.addAll(
            arrayList.filter { it.programId == null }
                .distinctBy { it.workoutId }
                .filter { it.workoutId != null }
        )

        val rv = pastCellRecyclerView
        rv.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    interface PositionClickListener {
        fun onPositionClicked(position: Int)
    }

    var listener: PositionClickListener? = null
}

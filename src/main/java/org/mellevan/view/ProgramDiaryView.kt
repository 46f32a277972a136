/*
 * Shows the workouts for a diary date in a recycler list. Whenever the diary reports events for a
 * date, it rebuilds a fresh adapter from the profile's programs and that day's completed workouts,
 * and forwards item clicks to an optional listener. Items mix several types in a fixed order: a
 * placeholder program block or program, then completed workout events. Content and session are
 * looked up from this view on every access.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import org.mellevan.R
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.diary.ProgramDiaryViewAdapter
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.mellevan.model.Program
import org.mellevan.model.ProgramBlock
import org.mellevan.model.ProgramBlockDay
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession
import org.mellevan.util.EventCache

class ProgramDiaryView(context: Context, attrs: AttributeSet): ConstraintLayout(context, attrs), DiaryEventsCallback, ScreenContext {
    init {
        View.inflate(context, R.layout.program_diary_cell, this)
    }

    /**
     * Receives the adapter position of a tapped item; clicks are dropped while listener is null.
     */
    interface ItemSelectionListener {
        fun onPositionClicked(position: Int)
    }

    var listener: ItemSelectionListener? = null

    /**
     * Placeholder item for the profile's program when no completed event of that program is among
     * the date's events; it holds the block and day that findCurrentProgramBlock picked.
     */
    data class ProgramPlacerHolderData(
            val day: ProgramBlockDay,
            val program: Program,
            val block: ProgramBlock,
            val start: Date,
            val date: Date
    )

    /**
     * Builds the list in this order: a placeholder for the unlogged program, or else for the
     * unlogged yoga program; then the first completed yoga-category event; then other completed
     * program events; then completed workouts without a program.
     */
    override fun onEventsChanged(date: Date, events: List<Event>) {

        val profile = session.profile
        val programStarted = profile.programStarted
        val eventCache = events.filter { it.eventType.value == EventType.WorkoutComplete.value }

        val activeEvent = eventCache.firstOrNull { it.programId == profile.programId }
        val activeYogaEvent = eventCache.firstOrNull { it.programId == profile.yogaProgramId }
        Log.d("PROGRAM_NEW", "${activeEvent}")
        val hasProgram = profile.programId != null
        val hasYoga = profile.yogaProgramId != null
        val adapter = ProgramDiaryViewAdapter { item -> listener?.onPositionClicked(item) }

        /**
         * At most one placeholder is added: the yoga branch runs only when the profile has no
         * program or that program already has a completed event.
         */
        if (hasProgram && activeEvent == null) {
            // Without a program start date no block can be located, so no placeholder is added.
            val allEntries = if (programStarted != null) profile.programId?.let { EventCache.findCurrentProgramBlock(programStarted, date, it) } else null

            if (allEntries != null && programStarted != null && allEntries.second != null && allEntries.third != null)
                adapter.items.add(ProgramPlacerHolderData(allEntries.third!!, allEntries.first!!, allEntries.second!!, programStarted, date))
        } else if (hasYoga && activeYogaEvent == null) {
            // placeholder for the profile's yoga program
            val yoga = profile.yogaProgramId?.let { content.getProgram(it) }
            yoga?.let { adapter.items.add(it) }
        }


        /**
         * Keeps the first event per workoutId, so a workout completed twice appears once; all
         * events with a null workoutId collapse into one.
         */
        val yogaEventList = eventCache.distinctBy { it.workoutId }
        val programIds = yogaEventList.filter { it.programId != null }
        // add the yoga event first
        val latestYogaId = yogaEventList.find {
            // Only the first event whose program's category is exactly "Yoga" is picked; events
            // whose program is not found in content are skipped.
            it.programId?.let { content.getProgram(it) }?.category == "Yoga"
        }
        /**
         * With no yoga event, latestYogaId is null and the filter below keeps every program event.
         * Otherwise every event of the yoga event's program is left out, not just that one.
         */
        latestYogaId?.let { adapter.items.add(it) }

        // add the remaining program events
        adapter.items.addAll(programIds.filter { it.programId != latestYogaId?.programId })


        // add events without a program, one per workout
        val dayIds = yogaEventList.filter { it.programId == null }
                .distinctBy { it.workoutId }
        /**
         * Events with a null workoutId are dropped here.
         */
        adapter.items.addAll(dayIds.filter { it.workoutId != null })

        // configure recycler view
        val recyclerView = findViewById<RecyclerView>(R.id.programCellRecyclerView)
        /**
         * A new adapter replaces the old one on every change, so nothing from earlier items is
         * kept.
         */
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Resolved again on each access rather than cached.
     */
    override val content get() = getContent(this)
    override val session get() = getSession(this)
    override val koin get() = getKoinScope(this)

    fun onShown() {}
    fun onHidden() {}
}

/*
 * Fills the diary's suggestion card each time the diary's events change, choosing between the
 * user's followed program and a randomly picked workout. The profile read from session decides
 * which case applies, and content supplies the programs. The image, title and click handler are
 * rebound on every call. A click on the followed program is passed to listener as its id, while a
 * click on a random workout starts WorkoutActivity with the day, header and program extras. The
 * browse button forwards to listener, and clicks do nothing while listener is null.
 */
package org.mellevan.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Date
import org.mellevan.R
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.model.Event
import org.mellevan.model.Program
import org.mellevan.model.ProgramBlock
import org.mellevan.model.ProgramBlockDay
import org.mellevan.referrals.pickProgramImage
import org.mellevan.referrals.weekRangeLabel
import org.mellevan.util.programBlockDayImage
import org.mellevan.util.setSecureImage
import org.mellevan.workouts.WorkoutActivity

/**
 * View in the diary that suggests the followed program or a random workout.
 */
class SuggestedDiaryView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), DiaryEventsCallback, ScreenContext {

    /** Listener for events in this view. */
    var listener: DiaryBrowseListener? = null

    /**
     * Inflating in init attaches the layout's children to this view, so the findViewById lookups
     * below can find them.
     */
    init {
        ConstraintLayout.inflate(context, R.layout.suggested_diary_view, this)
    }

    override fun onEventsChanged(date: Date, events: List<org.mellevan.model.Event>) {
        val pregnantPostPartum = session.profile.pregnantPostPartum
        val isFollowing = session.profile.followedProgramId != null

        // Show either the program specified by the user or arbitrarily suggest one
        var program: Program? = null
        var week: ProgramBlock? = null
        var workout: ProgramBlockDay? = null
        // The followed program is used only when both the pregnancy/postpartum setting and a
        // followed id are present; otherwise a random suggestion is shown.
        if (pregnantPostPartum != null && isFollowing) {
            val id = session.profile.followedProgramId
            program = id?.let { content.getProgram(it) }
            findViewById<ImageView>(R.id.imageView).setSecureImage(program?.pickProgramImage())
            findViewById<TextView>(R.id.titleTextView).text = program?.name.toString()

            // Each call replaces the previous click listener, so only the latest program choice is
            // acted on.
            this.findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView).setOnClickListener {
                program?.let {
                    listener?.onPositionClicked(it.id)
                }
            }
        } else {
            // Picks a program, then a week within it, then a day within that week; with 3
            // programs, for example, programIndex is 0, 1 or 2. random() throws if any of these
            // lists is empty.
            val programIndex = content.programs.indices.random()
            val weekIndex = content.programs[programIndex].blocks.indices.random()
            val workoutIndex = content.programs[programIndex].blocks[weekIndex].days.indices.random()
            program = content.programs[programIndex]
            // week and workout stay null in the followed-program case and are set only here.
            week = content.programs[programIndex].blocks[weekIndex]
            workout = content.programs[programIndex].blocks[weekIndex].days[workoutIndex]
            findViewById<ImageView>(R.id.imageView).setSecureImage(workout?.programBlockDayImage())
            findViewById<TextView>(R.id.titleTextView).text = program?.name.toString()

            findViewById<SuggestedDiaryView>(R.id.suggestedDiaryView).setOnClickListener {
                this@SuggestedDiaryView.findViewById<ViewGroup>(R.id.suggestedDiaryView).context.also {
                    // The header text combines the program name with the week's range label
                    // through the program_weeks string.
                    val name = it.resources.getString(R.string.program_weeks,
                            program?.name,
                            week?.weekRangeLabel(this@SuggestedDiaryView.findViewById<ViewGroup>(R.id.suggestedDiaryView).context))
                    val intent = Intent(it, WorkoutActivity::class.java)

                    // The activity is started only when a workout was chosen, which this case
                    // always does.
                    workout?.let { workout ->
                        intent.putExtra("dayId", workout.id)
                        intent.putExtra("header", name)

                        program?.let { program ->
                            intent.putExtra("programId", program.id)
                        }

                        it.startActivity(intent)
                    }
                }
            }
        }

        // This is bound in both cases, so browsing works whether or not a program is followed.
        findViewById<Button>(R.id.browseWorkoutsButton).setOnClickListener {
            listener?.onBrowseWorkouts(this)
        }
    }

    fun onShow() {
        // Nothing to do
    }

    fun onHide() {
        // Nothing to do
    }

    /** Listener interface for this view. */
    interface DiaryBrowseListener {

        /** Called when the shown program is clicked, with the program's id. */
        fun onPositionClicked(position: Int)

        /** Called when the user wants to browse all workouts. */
        fun onBrowseWorkouts(view: SuggestedDiaryView)
    }
}

/*
 * Binds a RecyclerView of day cells from a list of dates, each cell one seventh of the screen wide
 * and marked for selection, today, logged workouts and the profile's workout or yoga schedule.
 * Binding reads the date at each position, compares it with selectedDate, and asks EventCache and
 * the session profile which markers to show. A tap on a cell goes through DayClickListener to the
 * optional listener with that cell's date. The selection moves only when onEventsChanged is
 * called, which stores the new date and rebinds every cell.
 */
package org.mellevan.diary

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.mellevan.R
import org.mellevan.food.isEven
import org.mellevan.food.isStartBeforeAndEven
import org.mellevan.food.isStartBeforeAndOdd
import org.mellevan.model.Event
import org.mellevan.util.EventCache
import org.mellevan.util.dayOfMonth
import org.mellevan.util.endOfDay
import org.mellevan.util.isInFuture
import org.mellevan.util.isInPast
import org.mellevan.util.isToday
import org.mellevan.util.startOfDay
import org.mellevan.view.ScreenContext

class CalendarAdapter(
    context: Context,
    private val dates: ArrayList<Date>,
) : RecyclerView.Adapter<CalendarAdapter.DayViewHolder>(), DiaryEventsCallback, ScreenContext {

    /**
     * Starts as the current moment, and only onEventsChanged replaces it. Binding compares it by
     * year and day of year, so its time of day never matters.
     */
    var selectedDate: Date = Date()
        private set

    /**
     * When null, taps on cells do nothing, because DayClickListener calls it through a safe call.
     */
    var listener: OnDayClickListener? = null



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.calendar_list_item_view, parent, false)
        return DayViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dates.size
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val month = Calendar.getInstance()
        month.time = dates[position]
        val y = month.get(Calendar.YEAR)
        val m = month.get(Calendar.MONTH)
        val d = month.get(Calendar.DATE)
        month.time = dates[position]
        val date = month.time
        // A new Calendar is made on each bind and handed to the click listener, so a recycled cell
        // reports the date it was last bound with.
        holder.itemView.setOnClickListener(DayClickListener(this, month))
        val displayMetrics = Resources.getSystem().displayMetrics
        // Uses integer division of the full screen width, not the parent's width, so seven cells
        // span the screen. For example, 1080 px gives 154 px per cell.
        val screenWidth = displayMetrics.widthPixels / 7
        val layoutParams = holder.itemView.layoutParams
        layoutParams.width = screenWidth
        let {
            // Reads the property once, so every comparison in this bind uses the same selection.
            val selectedDate = selectedDate
            val day = Calendar.getInstance()
            day.time = date
            val selectedDay = Calendar.getInstance()
            selectedDay.time = selectedDate
            // Matches by year and day of year, so 09:00 and 22:00 on the same day both count as
            // selected.
            val isSelectedDate =
                day.get(Calendar.DAY_OF_YEAR) == selectedDay.get(Calendar.DAY_OF_YEAR) &&
                        day.get(Calendar.YEAR) == selectedDay.get(Calendar.YEAR)
            val isToday = date.isToday()
            val isInPast = date.isInPast()
            val isInFuture = date.isInFuture()
            val now = Calendar.getInstance()
            now.time = Date()
            val isCurrentMonth =
                day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) &&
                        day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
            val isWorkoutDay = EventCache.isWorkoutDay(date)

            val dayOfWeekText = holder.itemView.findViewById<TextView>(R.id.dayOfWeekTextView)
            val sdf = SimpleDateFormat("EE", Locale.getDefault())
            // Cuts the short weekday name to two characters. For example, "Mon" becomes "Mo" in an
            // English locale.
            val dayOfWeek = sdf.format(date).take(2)
            dayOfWeekText.text = dayOfWeek

            val dayOfMonthText = holder.itemView.findViewById<TextView>(R.id.dayOfMonthTextView)
            val boldDayOfMonthText = holder.itemView.findViewById<TextView>(R.id.boldDayOfMonthTextView)
            val dayOfMonth = date.dayOfMonth()
            dayOfMonthText.text = dayOfMonth
            boldDayOfMonthText.text = dayOfMonth
            // The plain and bold numerals share the cell and swap with INVISIBLE rather than GONE,
            // so the cell keeps its layout when the selection moves.
            dayOfMonthText.visibility = if (isSelectedDate) View.INVISIBLE else View.VISIBLE
            boldDayOfMonthText.visibility = if (isSelectedDate) View.VISIBLE else View.INVISIBLE

            val selectedCircleView =
                holder.itemView.findViewById<View>(R.id.selectedCircleView)
            selectedCircleView.visibility = if (isSelectedDate) View.VISIBLE else View.INVISIBLE

            val todayCircleView = holder.itemView.findViewById<View>(R.id.todayCircleView)
            // The selection circle wins: today's circle shows only when today is not the selected
            // day.
            todayCircleView.visibility = if (isToday && !isSelectedDate) View.VISIBLE else View.INVISIBLE

            val workoutDayDot = holder.itemView.findViewById<ImageView>(R.id.completedImageView)
            // The logged-workout dot is hidden on the selected and today cells, which already draw
            // a circle. On other days it follows EventCache.isWorkoutDay.
            if (isSelectedDate || isToday) {
                workoutDayDot.visibility = View.INVISIBLE
            } else if (isWorkoutDay) {
                workoutDayDot.visibility = View.VISIBLE
            } else {
                workoutDayDot.visibility = View.INVISIBLE
            }


            val yogaOn = session.profile.yogaPlanId != null
            val workoutsOn = session.profile.workoutProgramId != null
            // Falls back to the current moment when the profile has no yoga start date. Only the
            // yoga-only branch reads it.
            val yogaStart = session.profile.yogaStartDate ?: Date()

            // A workout program takes precedence. When one is set, the yoga-only branch is skipped
            // even if a yoga plan is also set.
            when {
                workoutsOn -> {
                    val d = session.profile.workoutStartDate
                    Log.d("BETA_USER", "date ${session.profile.workoutStartDate}")


                    // The block lookup runs only when both a workout start date and a program id
                    // exist, with the id converted to Int. Otherwise cycleInfo stays null and no
                    // workout dot is shown.
                    val cycleInfo = d?.let { start ->
                        session.profile.workoutProgramId?.let { EventCache.findCurrentProgramBlock(start, date, it.toInt()) } } // <-- compute once

                    val workoutDot = holder.itemView.findViewById<TextView>(R.id.workoutDot)
                    // The workout dot needs a start date and non-null second and third values from
                    // the block lookup.
                    val shouldShowWorkout = d != null && cycleInfo?.second != null && cycleInfo.third != null

                    val yogaDot = holder.itemView.findViewById<ImageView>(R.id.yogaDot)
                    val shouldShowYoga = d != null && cycleInfo?.second != null && cycleInfo.third != null

                    if (!shouldShowWorkout) {
                        if (yogaOn && d != null && d.startOfDay().before(date.endOfDay())) {

                        }
                    }
                    workoutDot.visibility = if (shouldShowWorkout) View.VISIBLE else View.INVISIBLE
                    // The yoga dot shows only on days with no program block, when a yoga plan is
                    // set and the workout start falls on or before this day. Start-of-day is
                    // compared with this cell's end-of-day, so a start on the 5th already counts
                    // on the 5th.
                    yogaDot.visibility =
                        if (!shouldShowYoga && yogaOn && d != null && d.startOfDay().before(date.endOfDay())) View.VISIBLE else View.INVISIBLE
                }

                yogaOn -> {
                    val yogaDot = holder.itemView.findViewById<ImageView>(R.id.yogaDot)
                    yogaDot.setImageResource(R.drawable.ic_noun_yoga_2334681)
                    // The parity of the yoga start's day of month picks which alternating-day
                    // check applies. For example, a start on the 14th uses isStartBeforeAndEven.
                    val d = yogaStart.dayOfMonth().toInt()
                    when {
                        d.isEven() -> yogaDot.visibility = if (yogaStart.isStartBeforeAndEven(date)) View.VISIBLE else View.INVISIBLE
                        else -> yogaDot.visibility = if (yogaStart.isStartBeforeAndOdd(date)) View.VISIBLE else View.INVISIBLE
                    }
                }
            }
        }

    }

    /**
     * The events list is not read. The date becomes the selection, and notifyDataSetChanged
     * rebinds every cell so the previous selection's markers are cleared as well.
     */
    override fun onEventsChanged(date: Date, events: List<Event>) {
        this.selectedDate = date
        this.notifyDataSetChanged()
    }


    /**
     * Called with the adapter and the tapped cell's date. As a fun interface, it can be supplied
     * as a lambda.
     */
    fun interface OnDayClickListener {
        fun onDayClick(adapter: CalendarAdapter, date: Date)
    }

    inner class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)




}

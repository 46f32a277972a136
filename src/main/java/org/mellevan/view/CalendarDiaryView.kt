/*
 * Lists every day of one year as Date values in a CalendarAdapter shown by recyclerView, then
 * scrolls so the selected day sits near the start. Day clicks go from the adapter through this
 * view to OnDateSelectedListener. Diary event changes are handed straight to the adapter. The year
 * and today's day are fixed when the view is constructed.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.calendar_diary_view.view.*
import org.mellevan.R
import org.mellevan.diary.CalendarAdapter
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.model.Event
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CalendarDiaryView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), CalendarAdapter.OnDayClickListener, DiaryEventsCallback {

    private var listener: OnDateSelectedListener? = null

    interface OnDateSelectedListener {
        fun onDateSelected(date: Date)
    }

    private lateinit var adapter: CalendarAdapter
    private val dates: ArrayList<Date> = ArrayList()

    /**
     * Both calendars are captured once, so the listed year and today's day do not advance while
     * the view stays alive.
     */
    private val yearCalendar: Calendar = Calendar.getInstance(Locale.getDefault())
    private val currentCalendar: Calendar = Calendar.getInstance(Locale.getDefault())
    private val todayDayOfYear: Int = currentCalendar.get(Calendar.DAY_OF_YEAR)
    private val currentMonth: Int = currentCalendar.get(Calendar.MONTH)
    private val currentYear: Int = currentCalendar.get(Calendar.YEAR)

    private var selectedDay: Int = todayDayOfYear

    init {
        inflate(context, R.layout.calendar_diary_view, this)

        populateDays(null)

        recyclerView.adapter = adapter

        adapter.listener = this
    }

    private fun populateDays(monthCalendar: Calendar?) {
        val currentMonth = monthCalendar?.get(Calendar.MONTH) ?: currentMonth
        val currentYear = monthCalendar?.get(Calendar.YEAR) ?: currentYear

        // When a calendar is passed in, the selection becomes its first day of the year (1);
        // otherwise it is today.
        selectedDay = monthCalendar?.getActualMinimum(Calendar.DAY_OF_YEAR) ?: todayDayOfYear

        // This is 365, or 366 in a leap year.
        val duration = yearCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)

        // Stepping through a clone leaves yearCalendar itself unmoved.
        val firstDayOfDuration = yearCalendar.clone() as Calendar

        dates.clear()

        firstDayOfDuration.set(Calendar.DAY_OF_YEAR, 1)

        var selectedIndex = 0

        while (dates.count() < duration) {
            // If no day matches, selectedIndex stays 0.
            if (firstDayOfDuration.get(Calendar.DAY_OF_YEAR) == selectedDay) {
                selectedIndex = dates.count()
            }

            dates.add(firstDayOfDuration.time)
            firstDayOfDuration.add(Calendar.DAY_OF_YEAR, 1)
        }

        adapter = CalendarAdapter(context, dates)

        recyclerView.adapter = adapter

        when {
            // Scrolling three positions earlier leaves three days visible before the selection.
            // For example, day 40 gives index 39, which scrolls to 36. Indexes 0 to 2 scroll to
            // the selection itself.
            selectedIndex > 2 -> recyclerView.scrollToPosition(selectedIndex - 3)
            duration - selectedIndex < 2 -> recyclerView.scrollToPosition(selectedIndex)
            else -> {
                recyclerView.scrollToPosition(selectedIndex)
            }
        }
    }

    fun setListener(listener: OnDateSelectedListener?) {
        this.listener = listener
    }

    override fun onEventsChanged(date: Date, events: List<Event>) {
        // adapter is a lateinit that populateDays assigns during construction, so it is set before
        // any callback arrives.
        adapter.onEventsChanged(date, events)
    }

    override fun onDayClick(adapter: CalendarAdapter, date: Date) {
        listener?.onDateSelected(date)
    }

}

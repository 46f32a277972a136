/*
 * Forwards a tap on a day cell to the adapter's current listener with the bound date.
 */
package org.mellevan.diary

import android.view.View
import java.util.Calendar

internal class DayClickListener(private val adapter: CalendarAdapter, private val calendar: Calendar) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onDayClick(adapter, calendar.time)
    }
}

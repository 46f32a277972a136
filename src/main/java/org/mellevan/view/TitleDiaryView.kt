/*
 * A diary header that, when the shown day changes, labels it as today, yesterday or tomorrow, or
 * otherwise with a localized weekday and date.
 */
package org.mellevan.view

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.mellevan.R
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.model.Event
import org.mellevan.util.isToday

class TitleDiaryView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), DiaryEventsCallback {

    init {
        inflate(context, R.layout.title_diary_view, this)
    }

    /**
     * Only the date is used. The events list is not read.
     */
    override fun onEventsChanged(date: Date, events: List<Event>) {
        // The branches are checked in order, so today wins first. The others shift the time by
        // 86,400,000 ms, which is 24 hours.
        val text = when {
            date.isToday -> resources.getString(R.string.today)
            // one day later is today, so the date is yesterday
            DateUtils.isToday(date.time + 86400000L) -> resources.getString(R.string.yesterday)
            // one day earlier is today, so the date is tomorrow
            DateUtils.isToday(date.time - 86400000L) -> resources.getString(R.string.tomorrow)
            else -> {
                // The pattern gives the full weekday, the day without padding and the full month
                // name, with no year. In an English locale this reads like "Monday, 3 March".
                val titleFormat = SimpleDateFormat("EEEE, d MMMM", Locale.getDefault())
                titleFormat.format(date)
            }
        }
        findViewById<TextView>(R.id.dateTextView).text = text
    }
}

/*
 * Sets the byline text for a given date. Future dates keep a format string filled with the weekday
 * name. Other dates, when a general diary text exists, show a randomly chosen item's text for that
 * weekday, with its time-of-day and name placeholders filled in.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.byline_diary_view.view.*
import org.mellevan.R
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.model.DiaryTextName
import org.mellevan.model.Event
import org.mellevan.util.DateHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BylineDiaryView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), DiaryEventsCallback, ScreenContext {

    init {
        ViewGroup.inflate(context, R.layout.byline_diary_view, this)
    }

    override fun onEventsChanged(date: Date, events: List<Event>) {
        // Default byline.
        var text = String.format(context.resources.getString(R.string.sneak_peak), SimpleDateFormat("EEEE", Locale.getDefault()).format(date))

        if (!DateHelper.isInFuture(date)) {
            // Morning is tested before afternoon, and anything that matches neither counts as
            // evening.
            val timeOfDay = when {
                DateHelper.isMorning(date) -> resources.getString(R.string.morning)
                DateHelper.isAfternoon(date) -> resources.getString(R.string.afternoon)
                else -> resources.getString(R.string.evening)
            }

            val diaryText = content.diaryTexts.firstOrNull { it.name == DiaryTextName.General.value }

            if (diaryText != null) {
                // random() throws on an empty list, so this needs at least one item. A fresh item
                // is picked on every call, so the byline can change between updates for the same
                // date.
                val diaryTextItem = diaryText.items.random()

                val calendar = Calendar.getInstance()
                calendar.time = date

                // DAY_OF_WEEK runs from SUNDAY to SATURDAY, so the else branch covers Saturday
                // only.
                val dateText = when (calendar.get(Calendar.DAY_OF_WEEK)) {
                    Calendar.SUNDAY -> diaryTextItem.sundayText
                    Calendar.MONDAY -> diaryTextItem.mondayText
                    Calendar.TUESDAY -> diaryTextItem.tuesdayText
                    Calendar.WEDNESDAY -> diaryTextItem.wednesdayText
                    Calendar.THURSDAY -> diaryTextItem.thursdayText
                    Calendar.FRIDAY -> diaryTextItem.fridayText
                    else -> diaryTextItem.saturdayText
                }

                // Every occurrence of each placeholder is replaced, and the match is
                // case-sensitive.
                text = dateText.replace("[TimeOfDay]", timeOfDay, false)
                        .replace("[Name]", session.profile.name, false)
            }
        }

        bylineTextView.text = text
    }

}

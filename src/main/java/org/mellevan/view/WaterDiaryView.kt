/*
 * Shows a day's water intake as eight cup icons and a volume label, where tapping the n-th icon
 * sets intake to n cups. onEventsChanged stores the day and reads its cups from the first
 * WaterConsumed event. A tap goes through onWaterSelected, which logs the new count through api
 * for any date not in the future. It then disables the icons until setWaterViewsEnabled turns them
 * back on.
 */
package org.mellevan.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import org.mellevan.R
import org.mellevan.diary.DiaryEventsCallback
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.mellevan.util.DateHelper
import org.mellevan.util.Volume
import java.util.Date

class  WaterDiaryView (context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), DiaryEventsCallback, ScreenContext {

    /**
     * The index is zero-based, so tapping the third icon (index 2) selects 3 cups.
     */
    class VolumeClickListener(private val indexed: IndexedValue<ImageView>, private val waterDiary: WaterDiaryView): OnClickListener {
        override fun onClick(v: View?) {
            onWaterSelected(waterDiary, indexed.index + 1)
        }
    }

    private var waterViews: Array<ImageView>;
    private var waterLevel: Int = 0;
    /**
     * Stays null until onEventsChanged runs, and a tap before then logs nothing.
     */
    private var date: Date? = null;

    init {
        inflate(context, R.layout.water_diary_view, this);

        val views: Array<ImageView> = arrayOf(
            findViewById<ImageView>(R.id.waterOne),
            findViewById<ImageView>(R.id.waterTwo),
            findViewById<ImageView>(R.id.waterThree),
            findViewById<ImageView>(R.id.waterFour),
            findViewById<ImageView>(R.id.waterFive),
            findViewById<ImageView>(R.id.waterSix),
            findViewById<ImageView>(R.id.waterSeven),
            findViewById<ImageView>(R.id.waterEight))

        waterViews = views

        waterViews.withIndex().forEach { indexed ->
            indexed.value.setOnClickListener(VolumeClickListener(indexed, this));
        }
    }

    private fun updateWaterIcons() {
        waterViews.withIndex().forEach {indexed ->
            indexed.value.setImageResource(if(indexed.index < waterLevel) R.drawable.icon_water_on else R.drawable.icon_water_off)
        }
    }

    override fun onEventsChanged(date: Date, events: List<Event>) {
        this.date = date
        // Only the first WaterConsumed event counts; with none, the level is 0.
        val cups = events.firstOrNull { e -> e.eventType == EventType.WaterConsumed }?.cups ?: 0;
        waterLevel = cups;
        // Each cup counts as 0.25, so 3 cups give Volume(0.75), formatted in the profile's units.
        findViewById<TextView>(R.id.volumeTextView).text = Volume(0.25 * cups).formatVolume(session.profile.units)

        updateWaterIcons();
    }

    companion object {
        private fun onWaterSelected(waterDiary: WaterDiaryView, cups: Int) {
            // Level and label change on every tap, before the date is checked.
            waterDiary.waterLevel = cups;
            waterDiary.findViewById<TextView>(R.id.volumeTextView).text = Volume(0.25 * cups).formatVolume(waterDiary.session.profile.units)

            waterDiary.date?.let {date ->
                if (!DateHelper.isInFuture(date)) {
                    val api = waterDiary.api

                    var event = Event(EventType.WaterConsumed, date)
                    // For today the event is built without an explicit date, while earlier days
                    // pass the saved date.
                    if(DateHelper.isToday(date))
                        event = Event(EventType.WaterConsumed)

                    event.cups = cups

                    api.logWater(date, event, WaterDiaryCallback(waterDiary))
                }
            }

            // A future date logs nothing and shows only a toast, so the icons are neither redrawn
            // nor disabled.
            if(DateHelper.isInFuture(waterDiary.date!!)) {
                val duration = Toast.LENGTH_LONG
                val text = "It is not possible to add water intake on a future date"
                val toast = Toast.makeText(waterDiary.context, text, duration)
                toast.show()
            } else {
                waterDiary.updateWaterIcons()

                // After a logged tap, all icons stay disabled until setWaterViewsEnabled is
                // called.
                waterDiary.waterViews.withIndex().forEach { indexed ->
                    indexed.value.isEnabled = false
                }
            }
        }

        fun setWaterViewsEnabled(waterDiary: WaterDiaryView) {
            waterDiary.waterViews.withIndex().forEach { indexed ->
                indexed.value.setEnabled(true)
            }
        }
    }
}

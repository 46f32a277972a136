package org.mellevan.diary

import android.app.NotificationManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mellevan.R
import org.mellevan.database.SidKey
import org.mellevan.database.TammyDatabase
import org.mellevan.idleUntil
import org.mellevan.util.formatDate
import org.mellevan.view.TotalsView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.util.Date
import kotlin.concurrent.thread

/** The step counter the diary starts: a foreground service storing today's steps, shown in the steps ring. */
@RunWith(RobolectricTestRunner::class)
class StepsTest : MainScreenTest() {
    @Test
    fun theDiaryStartsTheStepCounterWhoseStepsAreStoredForTheDayAndShownInTheRing() {
        signedInUser()
        val context = RuntimeEnvironment.getApplication()
        val dao = TammyDatabase.getDatabase(context).getStepsDao()
        fun storedToday(): Int? { var count: Int? = null; thread { count = dao.getStepById(formatDate(Date(), Date()))?.count }.join(); return count }
        thread { dao.insert(SidKey(formatDate(Date(), Date()), 41)) }.join()
        val sensors = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        shadowOf(sensors).addSensor(counter)
        app = startAtMain()
        // the diary starts the service; the system would create it and hand it the start
        val started = generateSequence { shadowOf(context).nextStartedService }
            .first { it.component?.className == StepsForegroundService::class.java.name }
        val service = Robolectric.buildService(StepsForegroundService::class.java, started).create().startCommand(0, 1)
        assertEquals("Steps", shadowOf(shadowOf(service.get()).lastForegroundNotification).contentTitle)

        // the diary's totals name the day shown; the service then reads the steps stored for it
        EventBus.getDefault().post(TotalsView.DateEvent(Date()))
        val counted = StepsForegroundService::class.java.getDeclaredField("steps").apply { isAccessible = true }
        idleUntil { counted.getInt(service.get()) == 41 }
        // the counter reports the steps since the device started: its first report is where counting starts, and
        // each later one adds the steps since the one before to the day's stored count, which the ring and the
        // notification show
        EventBus.getDefault().removeStickyEvent(DiaryFragment.PickerState::class.java)
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(1000f)).build())
        idleUntil { EventBus.getDefault().getStickyEvent(DiaryFragment.PickerState::class.java) != null }
        for ((total, count) in listOf(1001f to 42, 1003f to 44)) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(total)).build())
            idleUntil { storedToday() == count }
        }
        idleUntil { activity.diaryView(R.id.fatView).findViewById<TextView>(R.id.energyTextView).text == "44.0" }
        assertEquals("Steps Count is 44", shadowOf(shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(1)).contentText)
        service.destroy()
    }
}

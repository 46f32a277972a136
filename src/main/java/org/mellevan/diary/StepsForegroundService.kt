package org.mellevan.diary

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.mellevan.R
import org.mellevan.database.SidKey
import org.mellevan.database.TammyDatabase
import org.mellevan.util.formatDate
import org.mellevan.util.isInPast
import org.mellevan.view.TotalsView

/**
 * Counts steps reported by the step sensor for today, stores them per formatted date, and mirrors the count to
 * a notification and to EventBus listeners.
 */
class StepsForegroundService : Service(), SensorEventListener {
    private var running = false
    private var sensorManager: SensorManager? = null
    /**
     * stepCount is never changed, so the first notification always shows the plain text with no
     * number.
     */
    private var stepCount = 0f

    /** Sensor not present check  */
    private var sensorAvailable = false

    /** Last cumulative total reported by the step counter, negative until the first event  */
    private var lastSensorTotal = -1f

    /** Notification  */
    private var notificationManager: NotificationManager? = null
    private var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * Stored step counts are read and written here, keyed by formatDate.
     */
    lateinit var stepViewModel: TammyDatabase.StepViewModel
    private var steps = 0
    /**
     * When true, sensor events still store steps but no longer refresh the UI, so a past day stays
     * on display.
     */
    private var pastQuery = false
    private var queryDate = Date()

    override fun onCreate() {
        super.onCreate()
        // The view model, sensor manager and notification builder are created here, before
        // onStartCommand reads them.
        stepViewModel = TammyDatabase.StepViewModel(application)

        // Steps handling
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager

        // On API 26+ a notification channel with this id must exist before notifications posted to
        // it are shown. On older versions no channel is needed.
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "org.mellevan.diary.StepsForegroundService",
                "Steps",
                NotificationManager.IMPORTANCE_DEFAULT
            )

            if (notificationManager != null) notificationManager?.createNotificationChannel(
                notificationChannel
            )
        }

        notificationBuilder = NotificationCompat.Builder(
            this, "org.mellevan.diary.StepsForegroundService"
        ).apply {
            setSmallIcon(R.drawable.tammy_logo)
            setColor(ContextCompat.getColor(applicationContext, R.color.colorTransparent))
            setOngoing(true)
            setAutoCancel(false)
            setOnlyAlertOnce(true)
            setContentTitle("Steps")
        }

        // Initial notification
        updateNotification(stepCount.toInt(), "Steps Count is")

        // Startup bus
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault()
            .register(this)
    }

    /**
     * Unregistering here stops callbacks after destruction and releases the service from the
     * EventBus and the sensor.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)

        sensorAvailable = false
        running = false
        sensorManager?.unregisterListener(this)

        super.onDestroy()
    }

    /**
     * Because the subscription is sticky, the last DateEvent is delivered as soon as register runs
     * in onCreate.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    fun onEventQuery(query: TotalsView.DateEvent) {
        queryDate = query.date

        if (isInPast(query.date)) {
            pastQuery = true

            // get past totals
            stepViewModel.getSteps(formatDate(Date(), query.date)) {
                // The past path loads data twice: this lookup's result is ignored, and
                // updateUiForSteps then starts its own lookup.
                updateUiForSteps(true)
            }

        } else {
            updateUiForSteps(false)
            pastQuery = false
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        Log.d("STEPS_SENSORS", "$event past $pastQuery")

        // running is set only in onStartCommand, so events that arrive before that are dropped.
        if (running) {
            if (event != null) {
                // Each callback adds the steps the sensor's cumulative total grew by since the
                // previous event to the count stored for today (a new day starts from what is
                // stored for it), and the new total is stored under today's date.
                val total = event.values[0]
                val added = if (lastSensorTotal < 0f) 0 else (total - lastSensorTotal).toInt()
                lastSensorTotal = total
                stepViewModel.getSteps(formatDate(Date(), Date())) {
                    setSteps((it?.count ?: 0) + added)

                    stepViewModel.insert(
                        SidKey(
                            formatDate(Date(), Date()), steps
                        )
                    )

                    if (!pastQuery) showSteps(false)
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        running = true

        val stepsSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)

        // startForeground is called before the sensor check so the service is promoted even when
        // no step counter exists.
        startForeground(1, notificationBuilder?.build())

        if (stepsSensor == null) {
            sensorAvailable = false
            updateNotification(0, "No Step Counter Sensor available !")

            // update UI
            EventBus.getDefault().post(
                DiaryFragment.PickerState(0f, sensorAvailable, false)
            )

        } else {
            // Rate suitable for the user interface
            sensorManager?.registerListener(this, stepsSensor, SensorManager.SENSOR_DELAY_UI)
            sensorAvailable = true

            // update UI
            EventBus.getDefault().post(
                DiaryFragment.PickerState(0f, sensorAvailable, false)
            )
        }

        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId)
    }

    fun setSteps(steps: Int) {
        this.steps = steps
    }

    /**
     * getSteps returns its result in a callback, so the notification and PickerState are updated
     * there with the freshly loaded value.
     */
    private fun updateUiForSteps(
        past: Boolean
    ) {
        // load the stored steps of the queried day
        stepViewModel.getSteps(formatDate(Date() , queryDate)){
            setSteps(it?.count ?: 0)
            showSteps(past)
        }
    }

    private fun showSteps(past: Boolean) {
        // update notification
        updateNotification(steps, "Steps Count is")

        // update UI
        EventBus.getDefault().postSticky(
            DiaryFragment.PickerState(
                steps.toFloat(), sensorAvailable, past
            )
        )

        Log.d("updateUiForSteps", "updateUiForSteps $steps")
    }

    /**
     * A zero count shows only the text, so "No Step Counter Sensor available !" appears without a
     * trailing 0. Any other count is appended, for example "Steps Count is 42".
     */
    private fun updateNotification(steps: Int, txtNotification: String?) {
        if (steps == 0) {
            notificationBuilder?.setContentText(txtNotification)
        } else {
            notificationBuilder?.setContentText("$txtNotification $steps")
        }

        notificationManager?.notify(1, notificationBuilder?.build())
    }
}

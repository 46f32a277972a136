/*
 * Runs a stopwatch that counts up in elapsedMillis, shown as mm:ss.hh. A tap toggles it, and it
 * can finish with a whistle once targetTime is passed. startTimer schedules a daemon Timer task,
 * given this view, at a fixed rate. The companion accessors let such code read startTime, set
 * elapsedMillis and call render. Detaching pauses the count, releases the whistle player and
 * records whether to resume on reattach.
 */
package org.mellevan.workouts.view

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Timer
import kotlinx.android.synthetic.main.timer_button_view.view.*
import org.mellevan.R
import org.mellevan.util.RoundCornersOutlineProvider
import org.mellevan.util.runOnUiThread

@SuppressLint("CheckResult", "ClickableViewAccessibility")
class TimerButtonView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet
) : ConstraintLayout(context, attributes) {
    /**
     * Target in milliseconds. When null, the count runs until tapped, with no finish and no
     * whistle.
     */
    var targetTime: Long? = null

    private var timer: Timer?=null
    private var startTime: Long = 0
    private var elapsedMillis: Long = 0

    /**
     * Derived from elapsedMillis: 83,456 ms gives minutes 1, seconds 23 and hundredths 45, shown
     * as 01:23.45.
     */
    private val minutes: Int
        get() = ((elapsedMillis / 1000) / 60).toInt()

    private val seconds: Int
        get() = ((elapsedMillis / 1000) % 60).toInt()

    private val hundredths: Int
        get() = (((elapsedMillis % 1000).toInt()) / 10)

    /**
     * startTimer divides 1000 by this, so ticks are scheduled every 50 ms.
     */
    private val ticksPerSecond: Long = 20

    private var whistlePlayer = MediaPlayer.create(context, R.raw.whistle)
    private var whistleReleased = false
    private var resumeOnAttach = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The player is released on detach, so a fresh one must be created before it can be
        // started again.
        if (whistleReleased) {
            whistlePlayer = MediaPlayer.create(context, R.raw.whistle)
            whistleReleased = false
        }
        if (resumeOnAttach) {
            resumeOnAttach = false
            startTimer()
        }
    }

    override fun onDetachedFromWindow() {
        // This must be read before pauseTimer, which nulls timer, so a running count restarts when
        // the view is reattached.
        resumeOnAttach = timer != null
        pauseTimer()
        whistlePlayer?.release()
        whistleReleased = true
        super.onDetachedFromWindow()
    }

    init {
        inflate(context, R.layout.timer_button_view, this)
        outlineProvider = RoundCornersOutlineProvider(context, RoundCornersOutlineProvider.Corners.All)
        clipToOutline = true

        container.setOnClickListener {
            if (timer == null) {
                startTimer()
            } else {
                stopTimer()
            }
        }
        resetButton.setOnClickListener {
            reset()
        }
        hideResetLayout()
        render()
    }

    private fun hideResetLayout() = resetLayout.apply {
        visibility = View.GONE
    }

    // Refreshes the time label on the UI thread and finishes once the target time is passed.
    private fun render() = Single.fromCallable {
        this.context.runOnUiThread {
            if (targetTime != null && elapsedMillis > targetTime!!) {
                finishTimer()
            }
            time.text = String.format("%02d:%02d.%02d", minutes, seconds, hundredths)
        }
    }
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe()

    private fun startTimer() {
        // finishTimer clamps elapsedMillis to exactly targetTime, so a tap after a finish starts
        // again from zero instead of finishing at once.
        if (targetTime != null && elapsedMillis == targetTime) {
            reset()
        }
        this.container.setBackgroundColor(ContextCompat.getColor(context, R.color.tammyfit_pastel_red))
        hideResetLayout()

        // Backdating the start by the time already counted lets a paused count resume. For
        // example, paused at 5,000 ms, it carries on from five seconds.
        startTime = System.currentTimeMillis() - elapsedMillis

        val interval = 1000 / ticksPerSecond
        timer = Timer(true)
        timer!!.scheduleAtFixedRate(TimerUpdateTask(this), 0, interval)
    }

    private fun stopTimer() = pauseTimer()

    private fun finishTimer() {
        pauseTimer()
        // Clamping keeps the label, set right after this call, from showing the last tick's
        // overshoot past the target.
        if (targetTime != null) {
            elapsedMillis = targetTime!!
        }
        if (!whistleReleased) {
            whistlePlayer.start()
        }
    }

    /**
     * Does nothing when no timer is running. Otherwise it cancels the timer and shows the paused
     * colour with the reset controls visible.
     */
    private fun pauseTimer() = timer?.let {
        it.cancel()
        timer = null
        this.container.setBackgroundColor(ContextCompat.getColor(context, R.color.tammyfit_pink))
        resetLayout.apply {
            visibility = View.VISIBLE
        }
    }

    fun reset() {
        // Unlike pauseTimer, this hides the reset controls and keeps whatever background colour
        // was last set.
        timer?.cancel()
        timer = null
        hideResetLayout()
        elapsedMillis = 0
        render()
    }

    companion object {
        // TimerUpdateTask's access to the running timer, from its thread
        @JvmStatic
        fun setElapsedMillis(view: TimerButtonView, elapsedMillis: Long) {
            view.elapsedMillis = elapsedMillis
        }

        @JvmStatic
        fun getStartTime(view: TimerButtonView) = view.startTime

        @JvmStatic
        fun getRenderDisposable(view: TimerButtonView) = view.render()
    }
}

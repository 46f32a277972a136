/*
 * Hosts the referrals navigation graph, starting at the modal referrals screen, and decides when
 * to open itself as a one-time prompt. showReferralsPromptIfNeeded checks a persisted shown flag,
 * optional program-age rules and an in-memory scheduled flag. It then starts a daemon timer that
 * launches this activity two seconds later. The timer task writes the shown flag and releases the
 * scheduled flag, so together the two flags keep the prompt from appearing twice.
 */
package org.mellevan.referrals

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import org.mellevan.R
import org.mellevan.util.DateHelper
import org.mellevan.view.ScreenContext

class ReferralsActivity : FragmentActivity() {

    /**
     * Calling finish after super closes the activity even when a registered back callback consumed
     * the press.
     */
    override fun onBackPressed() {

        super.onBackPressed()

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_referrals)

        val navHostFragment = supportFragmentManager.findFragmentById(
            R.id.navHostFragment
        ) as NavHostFragment

        navHostFragment.navController.run {

            // The start destination is set in code before setGraph, so it replaces whatever the
            // navigation resource declares.
            val navGraph = navInflater.inflate(
                R.navigation.referrals
            ).apply {
                setStartDestination(R.id.modalReferralsFragment)
            }
            setGraph(
                navGraph,
                null
            )
        }

        findViewById<ImageView>(
            R.id.backButton
        ).setOnClickListener {
            finish()
        }
    }

    companion object {

        private val ctaShownKey = "referrals_cta_shown"

        /**
         * Process-wide guard against scheduling a second prompt while one is pending. It lives in
         * memory only and starts as false in each new process.
         */
        private val promptScheduled = AtomicBoolean(false)

        fun showReferralsPromptIfNeeded(
            context: Context,
            checkProgramDates: Boolean
        ) {

            ScreenContext.factory.create().session.run {

                preferences.run {

                    if (
                        getBoolean(ctaShownKey, false)
                    ) return

                    if (
                        checkProgramDates
                    ) {

                        // A null start date counts as zero weeks. Example: a program started three
                        // weeks ago and no food plan give 3 and 0. That passes, because the method
                        // returns only when both values are under two.
                        val weeksStartedNew = profile.programStarted?.run {
                            DateHelper.weeksSince(
                                date = this
                            )
                        } ?: 0

                        val weeksFoodPlanStarted = profile.foodplanStarted?.run {
                            DateHelper.weeksSince(
                                date = this
                            )
                        } ?: 0

                        if (
                            weeksStartedNew < 2 && weeksFoodPlanStarted < 2
                        ) return
                    }

                    // compareAndSet lets only one caller at a time proceed. Others return until
                    // the task resets the flag in its finally block.
                    if (
                        !promptScheduled.compareAndSet(false, true)
                    ) return

                    // Opens the referrals screen after a short delay and remembers that it was shown
                    Timer("Referrals", true).schedule(
                        PromptTimerTask(
                            context = context,
                            preferences = this
                        ),
                        2000L
                    )
                }
            }
        }

        class PromptTimerTask(

            private val context: Context,
            private val preferences: android.content.SharedPreferences

        ) : TimerTask() {
            /**
             * Runs on the timer thread, not the main thread. The flag is written only after
             * startActivity returns, so if it throws the prompt can show again. Until the task has
             * run, no other prompt is scheduled.
             */
            override fun run() {
                try {
                    context.startActivity(
                        android.content.Intent(
                            context,
                            ReferralsActivity::class.java
                        )
                    )
                    preferences.edit().putBoolean(
                        ctaShownKey, true
                    ).apply()
                } finally {
                    promptScheduled.set(false)
                }
            }
        }
    }
}

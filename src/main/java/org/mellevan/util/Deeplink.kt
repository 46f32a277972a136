/*
 * Opens the workout screen for program-day links and logs deferred app links fetched through the
 * Facebook SDK. handleDeepLink returns true when it counts the intent as handled.
 */
package org.mellevan.util

import android.content.Context
import android.content.Intent
import com.facebook.applinks.AppLinkData
import logging.core.Logger
import org.mellevan.R
import org.mellevan.referrals.weekRangeLabel
import org.mellevan.view.ScreenContext

abstract class Deeplink {

    enum class Parameters(val value: String) {
        ProgramId("program_id"),
        CategoryId("category_id"),
        WorkoutId("workout_id"),
        MeaplanId("mealplan_id"),
        RecipeId("recipe_id"),
        ProgramDayId("program_day_id")
    }



    companion object {
        /**
         * Each call starts a deferred app link fetch, whose result only reaches the log through
         * DeferredAppLinkListener. A null intent, any action other than ACTION_VIEW, or a missing
         * data URI returns false.
         */
        fun handleDeepLink(intent: Intent?, navigation: DestinationListener, context: Context): Boolean {
            ScreenContext.factory.provide().let { screenContext ->
                AppLinkData.fetchDeferredAppLinkData(context, DeferredAppLinkListener)

                if (intent?.action != Intent.ACTION_VIEW) return false

                intent?.data?.let { data ->
                    Logger.log("Deeplink.process: ($data): open ${data.host} with arguments: ${data.query}")
                    // An unauthorised session gets true without any screen being opened.
                    if (!screenContext.session.isAuthorized) return true

                    // A non-numeric program_day_id, e.g. program_day_id=abc, makes toInt throw;
                    // the exception is logged and false is returned.
                    try {
                        // Program Day deeplink
                        data.getQueryParameter(Parameters.ProgramDayId.value)?.let { parameter ->
                            val dayId = parameter.toInt()
                            // The extra passed on is programWorkout.id from the lookup, not the
                            // raw query value; an unknown day falls through to false.
                            screenContext.session.content.findProgramBlockDay(dayId)?.let { (program, programBlock, programWorkout) ->
                                val title = context.resources.getString(R.string.program_weeks, program.name, weekRangeLabel(programBlock, context))
                                // The activity is loaded by class name, so renaming or moving it
                                // only fails at run time, where this try catches and logs it.
                                context.startActivity(Intent(context, Class.forName("org.mellevan.workouts.WorkoutActivity")).apply {
                                    putExtra("dayId", programWorkout.id)
                                    putExtra("header", title)
                                })
                                Logger.log("Deeplink.process: Started WorkoutActivity for program=${program.id} block=${programBlock.id} day=${programWorkout.id}")
                                return true
                            }
                        }
                    } catch (exception: Exception) {
                        Logger.log("Deeplink.process: ($data): could not open link: $exception")
                    }
                }

                return false
            }
        }

        private object DeferredAppLinkListener : AppLinkData.CompletionHandler {
            override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                appLinkData?.let { Logger.log("DEEPLINK: deferredAppLinkData(targetUri=${it.targetUri} promotionCode=${it.promotionCode})") }
            }
        }
    }
}

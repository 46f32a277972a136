/*
 * Fans analytics calls out to a replaceable list of Listener providers, passing each screen view,
 * event, identity, data payload, error and enable flag to every provider in list order. Events are
 * named with the Category and Event enums, and providers receive the enums' string values.
 * Property holds a further set of string constants. Screen views alone are gated by a boolean
 * resource read through the session. The session, content and koin are looked up afresh through
 * the ScreenContext getters on each access.
 */
package org.mellevan.core

import org.koin.core.Koin
import org.mellevan.R
import org.mellevan.model.Profile
import org.mellevan.model.Session
import org.mellevan.referrals.getContent
import org.mellevan.referrals.getKoinScope
import org.mellevan.referrals.getSession2
import org.mellevan.view.ScreenContext

/**
 * The providers list is the only state held here. With an empty list, every forwarding call does
 * nothing. It is a var so that setProviders can swap it after construction.
 */
class Analytics(private var providers: List<Listener> = listOf()) : ScreenContext {

    interface Listener {
        fun trackScreen(screen: String, properties: Map<String, Any>)
        fun trackEvent(category: String, action: String, properties: Map<String, Any>)
        fun sendData(token: String, data: ByteArray)
        fun logError(error: Throwable)
        fun identify(profile: Profile)
        fun setEnabled(enabled: Boolean)
    }

    /**
     * The default map is a new HashMap on each call. When the disable_analytics_screenview
     * resource is true, the view is dropped for every provider. Otherwise each provider receives
     * the same screen and properties.
     */
    fun trackScreen(screen: String, properties: Map<String, Any> = HashMap()) {
        if (!session.context.resources.getBoolean(R.bool.disable_analytics_screenview)) {
            for (provider in providers) {
                provider.trackScreen(screen, properties)
            }
        }
    }

    /**
     * Replaces the list rather than appending to it, so only calls made after this reach the new
     * providers.
     */
    fun setProviders(providers: List<Listener>) {
        this.providers = providers
    }

    fun identify(profile: Profile) {
        for (provider in providers) {
            provider.identify(profile)
        }
    }

    fun sendData(token: String, data: ByteArray) {
        for (provider in providers) {
            provider.sendData(token, data)
        }
    }

    fun logError(error: Throwable) {
        for (provider in providers) {
            provider.logError(error)
        }
    }

    fun setEnabled(enabled: Boolean) {
        for (provider in providers) {
            provider.setEnabled(enabled)
        }
    }

    /**
     * Providers get string values rather than enums. For example, Category.Diary with
     * Event.WaterConsumed arrives as "diary" and "Water Consumed", with attributes passed through
     * unchanged.
     */
    fun trackEvent(category: Category, action: Event, attributes: Map<String, Any>) {
        for (provider in providers) {
            provider.trackEvent(category.value, action.value, attributes)
        }
    }

    /**
     * Each getter calls its helper with this on every read, and nothing is cached here.
     * trackScreen therefore resolves the session anew each time it checks the resource.
     */
    override val content: Content
        get() = getContent(this)
    override val session: Session
        get() = getSession2(this)

    override val koin: Koin
        get() = getKoinScope(this)


    enum class Category(val value: kotlin.String) {

        Application("application"),
        Onboarding("onboarding"),
        Diary("diary"),
        Workouts("workouts"),
        Food("food"),
        Profile("profile"),
        Error("error"),
        Screenview("screenview"),
        Event("event"),
        Offline("offline"),

    }

    enum class Event(val value: kotlin.String) {

        Error("error"),
        Deeplink("deeplink"),
        Screenview("screenview"),
        /**
         * Selfie and SelfieTaken both send "Selfie Taken", so providers cannot tell them apart.
         */
        Selfie("Selfie Taken"),
        DailyWeight("Daily Weight Recorded"),
        ExerciseWeight("Exercise Weight Recorded"),
        SignedIn("Signed In"),
        SignedUp("Signed Up"),
        WorkoutComplete("Workout Completed"),
        WorkoutCancelled("Workout Cancelled"),
        ProgramStarted("Program Started"),
        /**
         * The string sent is "Program Cancelled", and MealplanEnded likewise sends "MealPlan
         * Cancelled".
         */
        ProgramEnded("Program Cancelled"),
        MealplanStarted("MealPlan Started"),
        MealplanEnded("MealPlan Cancelled"),
        DidBecomeActive("Did Become Active"),
        Download("Download"),
        Delete("Delete"),
        Playback("Playback"),
        AppStore("App Store"),

        WaterConsumed("Water Consumed"),
        RecipeConsumed("Recipe Consumed"),
        RecipeAdded("Recipe Added"),

        FoodItemConsumed("Food Item Consumed"),
        SelfieTaken("Selfie Taken"),

    }

    /**
     * Each constant's value is a lowercase snake_case string, unlike the mixed-case Event values.
     */
    enum class Property(val value: kotlin.String) {

        Action("action"),
        Category("category"),
        Description("description"),
        Name("name"),
        Email("email"),
        PushToken("push_token"),
        Screen("screen"),
        Error("error"),
        Goal("goal"),
        UserId("user_id"),
        Timestamp("timestamp"),
        ActivityLevel("activity_level"),
        ProgramId("program_id"),
        ProgramName("program_name"),
        ProgramStartDate("program_startdate"),
        ExerciseId("exercise_id"),
        ExerciseName("exercise_name"),
        MealplanId("mealplan_id"),
        MealplanName("mealplan_name"),
        MealplanStartDate("mealplan_startdate"),
        Units("units"),
        Birthday("birthday"),
        Gender("gender"),
        Calories("calories"),
        CustomCalories("custom_calories"),
        CustomProtein("custom_protein"),
        CustomCarbohydrates("custom_carbohydrates"),
        CustomFat("custom_fat"),
        CustomSteps("custom_steps"),
        CategoryId("category_id"),
        CategoryName("category_name"),
        RecipeId("recipe_id"),
        RecipeName("recipe_name"),
        WorkoutId("workout_id"),
        WorkoutName("workout_name"),
        Week("week"),
        Day("day"),
        Bitrate("bitrate"),
        Url("url"),
        Mode("mode"),
        Section("section"),
        ProductId("product_id"),
        WeightMajor("weight_major"),
        WeightMinor("weight_minor"),
        Currency("currency"),
        Value("value"),
        OrderId("order_id"),

    }

}

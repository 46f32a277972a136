/*
 * Models a user's profile as read from and written to snake_case JSON through Gson, with every
 * stored field mutable. Read-only getters turn stored numeric ids into Units, Activity, Gender and
 * Goal values and expose several fields under second names, so writing one backing field changes
 * all of its aliases. The instance is updated in place: copyFrom overwrites it field by field from
 * another Profile, and clear does the same from a freshly built default one. toJson and fromJson
 * round-trip through a new Gson each call.
 */
package org.mellevan.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only the constructor parameters take part in equals, hashCode, toString and copy; since all are
 * var and copyFrom mutates them, an instance's hash changes after an update.
 */
data class Profile(

    @SerializedName("id")
    var id: String = "",

    @SerializedName("first_name")
    var name: String = "",

    @SerializedName("username")
    var username: String = "",

    @SerializedName("email")
    var email: String = "",

    @SerializedName("gender")
    var genderId: Int = 0,

    @SerializedName("weight")
    var weight: Double = 0.0,

    @SerializedName("height")
    var height: Double = 0.0,

    @SerializedName("activity_level_id")
    var activityLevelId: Int = 0,

    @SerializedName("overall_goal_id")
    var goalId: Int = 0,

    @SerializedName("units")
    var unitsId: Int = 0,

    @SerializedName("thumbnail")
    var thumbnail: String = "",

    @SerializedName("dob")
    var birthday: Date = Date(),

    @SerializedName("program_id")
    var programId: Int? = null,

    @SerializedName("program_started")
    var programStartDate: Date? = null,

    @SerializedName("yoga_program_id")
    var yogaProgramId: Int? = null,

    @SerializedName("yoga_program_started")
    var yogaProgramStarted: Date? = null,

    @SerializedName("foodplan_id")
    var mealplanId: Int? = null,

    @SerializedName("foodplan_started")
    var mealPlanStartDate: Date? = null,

    @SerializedName("calories")
    var calories: Int = 0,

    @SerializedName("my_calories")
    var myCalories: Int? = null,

    @SerializedName("my_protein")
    var myProtein: Double? = null,

    @SerializedName("my_carbs")
    var myCarbohydrates: Double? = null,

    @SerializedName("my_fat")
    var myFat: Double? = null,

    @SerializedName("my_steps")
    var mySteps: Int? = null,

    @SerializedName("timezone")
    var tz: String? = null,

    @SerializedName("referral_invite_code")
    var inviteCode: String = "",

    @SerializedName("subscription")
    var subscription: String = "",

    @SerializedName("is_trial")
    var isTrial: Boolean = false,

    @SerializedName("used_trial")
    var usedTrial: Boolean = false,

    @SerializedName("used_intro_price")
    var usedIntroPrice: Boolean = false,

    @SerializedName("is_cancelled")
    var isCancelled: Boolean = false,

    @SerializedName("is_beta")
    var isBetaUser: Boolean = false,

    @SerializedName("challenges")
    var challenges: List<Int> = emptyList()
) {

    // The user's own calorie target wins over the calculated one.
    val dailyCalories: Int
        get() = myCalories ?: calories

    // Looked up with the index operator on Units on every read; nothing is stored, so it follows
    // any change to unitsId.
    val units
        get() = Units[unitsId]

    val activity
        get() = Activity[activityLevelId]

    val genderType
        get() = Gender[genderId]

    val goal
        get() = Goal[goalId]

    // The names that readers across the app use for the fields above
    val firstName: String
        get() = name

    val isBeta: Boolean
        get() = isBetaUser

    val challengeIds: List<Int>
        get() = challenges

    // Returns the same list as challengeIds, so both views always agree.
    val favoriteProgramIds: List<Int>
        get() = challenges

    val myCarbs: Double?
        get() = myCarbohydrates

    val foodplanId: Int?
        get() = mealplanId

    val foodplanStarted: Date?
        get() = mealPlanStartDate

    val programStarted: Date?
        get() = programStartDate

    // This and the next two getters all return programId; a change to programId shows through all
    // three.
    val workoutProgramId: Int?
        get() = programId

    val followedProgramId: Int?
        get() = programId

    val selectedProgramId: Int?
        get() = programId

    val workoutStartDate: Date?
        get() = programStartDate

    val yogaPlanId: Int?
        get() = yogaProgramId

    val yogaStartDate: Date?
        get() = yogaProgramStarted

    // Same value as dailyCalories: with myCalories 1800 and calories 2100 it gives 1800, and with
    // myCalories null it gives 2100.
    val calorieTarget: Int
        get() = dailyCalories

    val stepsTarget: Int?
        get() = mySteps

    val gender
        get() = genderType

    // A profile is onboarded once the body-details wizard has saved height and weight.
    fun isOnboarded() = hasBodyMetrics()

    // Split always yields at least one piece: "Anna Maria Lee" gives "Anna", "Anna" gives "Anna",
    // and a name with a leading space gives an empty string.
    fun getFirstWord(): String {
        return name.split(" ").firstOrNull() ?: name
    }

    // Takes the last space-separated piece: "Anna Maria Lee" gives "Lee", a one-word name returns
    // itself, and a trailing space gives an empty string.
    fun getLastWord(): String {
        return name.split(" ").lastOrNull() ?: name
    }

    fun hasBodyMetrics(): Boolean {
        // Both must differ from the 0.0 default, so a profile with only one of them set is not
        // onboarded.
        return height != 0.0 && weight != 0.0
    }

    fun hasMyCalories(): Boolean {
        return myCalories != null
    }

    fun hasMacros(): Boolean {
        return myProtein != null || myCarbohydrates != null || myFat != null
    }

    fun toJson(): String {
        // Gson writes backing fields, so pregnantPostPartum is included while the computed getters
        // above are not.
        return Gson().toJson(this)
    }

    fun summary() = Macros.fromProfile(this)

    // Resets every field to its default value.
    fun clear() {
        // Because copyFrom skips tz, the timezone keeps its value after clearing.
        copyFrom(Profile())
    }

    // Copies all fields except the timezone.
    fun copyFrom(profile: Profile) {
        id = profile.id
        name = profile.name
        username = profile.username
        email = profile.email
        genderId = profile.genderId
        weight = profile.weight
        height = profile.height
        activityLevelId = profile.activityLevelId
        goalId = profile.goalId
        unitsId = profile.unitsId
        thumbnail = profile.thumbnail
        birthday = profile.birthday
        programId = profile.programId
        programStartDate = profile.programStartDate
        yogaProgramId = profile.yogaProgramId
        yogaProgramStarted = profile.yogaProgramStarted
        mealplanId = profile.mealplanId
        mealPlanStartDate = profile.mealPlanStartDate
        calories = profile.calories
        myCalories = profile.myCalories
        myProtein = profile.myProtein
        myCarbohydrates = profile.myCarbohydrates
        myFat = profile.myFat
        mySteps = profile.mySteps
        inviteCode = profile.inviteCode
        subscription = profile.subscription
        isTrial = profile.isTrial
        isBetaUser = profile.isBetaUser
        isCancelled = profile.isCancelled
        usedTrial = profile.usedTrial
        usedIntroPrice = profile.usedIntroPrice
        // pregnantPostPartum is declared in the class body, outside the data-class constructor, so
        // it must be copied here explicitly and is ignored by equals and copy.
        pregnantPostPartum = profile.pregnantPostPartum
        challenges = profile.challenges
    }

    companion object {
        // Returns null when the JSON cannot be parsed.
        fun fromJson(json: String): Profile? {
            return try {
                // Catching Throwable turns any parse failure into null, so callers must handle a
                // missing profile.
                Gson().fromJson(json, Profile::class.java)
            } catch (e: Throwable) {
                null
            }
        }
    }

    // the suggested-workout card shows the followed program only when this is set
    var pregnantPostPartum: Boolean? = null
}

// the profile's macro split, under the names the diary's widgets read
val Profile.summary: Macros
    get() = summary()

/**
 * Same value as summary; both call the member summary(), which delegates to Macros.fromProfile on
 * each read.
 */
val Profile.nutrition: Macros
    get() = summary()

/*
 * Models one tracked user action as a flat set of nullable fields whose JSON keys come from the
 * SerializedName annotations, so Gson handles every external form. The secondary constructor sets
 * a type id and day bounds, while eventType and timestampDate are computed from the raw id and
 * seconds value. Parceling writes a marker followed by the Gson JSON, and CREATOR reverses that.
 * toMap builds a string map from the same JSON, so a new field with a SerializedName shows up in
 * both the parcel and the map without further changes.
 */
package org.mellevan.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.util.Date
import org.mellevan.util.DateHelper
import org.mellevan.view.ScreenContext

/**
 * Lint's parcel-creator check is silenced because the CREATOR field is declared by hand in the
 * companion object.
 */
@SuppressLint("ParcelCreator")
class Event(
        @SerializedName("timestamp") var timestamp: Long? = null,
        @SerializedName("event_type") var eventTypeId: Int? = null,
        @SerializedName("start_timestamp") var startTimestamp: Long? = null,
        @SerializedName("end_timestamp") var endTimestamp: Long? = null,

        // User related
        @SerializedName("user_id") var userId: Int? = null,

        // FoodItem related
        @SerializedName("calories") var calories: Int? = null,
        @SerializedName("fat") var fat: Int? = null,
        @SerializedName("protein") var protein: Int? = null,
        @SerializedName("carbohydrates") var carbohydrates: Int? = null,
        @SerializedName("food_id") var foodId: Int? = null,
        @SerializedName("food_serving_size") var servingSize: String? = null,
        @SerializedName("food_title") var foodTitle: String? = null,
        @SerializedName("meal_name") var mealName: String? = null,
        @SerializedName("grams") var grams: Int? = null,

        // Program related
        @SerializedName("program_id") var programId: Int? = null,
        @SerializedName("week_id") var weekId: Int? = null,
        @SerializedName("day_id") var dayId: Int? = null,
        @SerializedName("day") var dayNumber: Int? = null,
        @SerializedName("week_no") var weekNumber: Int? = null,

        // Content related
        @SerializedName("meal_id") var mealId: Int? = null,
        @SerializedName("recipe_id") var recipeId: Int? = null,
        @SerializedName("foodplan_id") var mealplanId: Int? = null,
        @SerializedName("workout_id") var workoutId: Int? = null,
        @SerializedName("block_id") var blockId: Int? = null,
        @SerializedName("exercise_id") var exerciseId: Int? = null,
        @SerializedName("category_id") var categoryId: Int? = null,
        @SerializedName("session_id") var sessionId: Int? = null,
        @SerializedName("image") var image: Int? = null,
        @SerializedName("cups") var cups: Int? = null,
        @SerializedName("consumedMeal") var consumedMeal: Boolean? = null,
        @SerializedName("product_id") var productId: String? = null,
        @SerializedName("app_store_receipt") var appStoreReceipt: String? = null,

        @SerializedName("imageUrl") var imageUrl: String? = null,
        @SerializedName("weight") var weight: Long? = null,

        @SerializedName("stepsCount") var stepsCount: Long? = null,
        @SerializedName("android_timestamp") var androidTimestamp: Long? = null
)
    : ScreenContext, Parcelable {

    // timestamp is in seconds; falls back to now when unset
    val timestampDate get() = Date(timestamp?.let { it * 1000 } ?: Date().time)

    // Resolved on every read through EventType.fromValue, so a null or unrecognised eventTypeId
    // gives Unknown rather than failing.
    val eventType: EventType get() = EventType.fromValue(eventTypeId)

    // The date defaults to now. Each bound passes through a DateHelper day boundary and then
    // secondsSinceEpoch, and is widened to Long, while a null date leaves both bounds null. The
    // timestamp field is not set here, so timestampDate reports the current time until something
    // assigns it.
    constructor(eventType: EventType, date: Date? = Date()) : this() {

        Log.d("Event", "Date $date");
        this.eventTypeId = eventType.value
        startTimestamp = date?.let { DateHelper.startOfDay(it) }?.let { DateHelper.secondsSinceEpoch(date = it) }?.toLong()
        endTimestamp = date?.let { DateHelper.endOfDay(it) }?.let { DateHelper.secondsSinceEpoch(date = it) }?.toLong()
    }

    // Serializes to JSON and reads it back as Map<String, String>, so keys are the SerializedName
    // names and null fields are left out by Gson's default. Numbers and booleans arrive as text:
    // calories = 250 becomes "calories" to "250", and consumedMeal = true becomes "true".
    fun toMap(): Map<String, String> {
        val gson = Gson()
        val json = gson.toJson(this)
        return gson.fromJson(json, object : TypeToken<Map<String, String>>() {}.type)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Event> = object : Parcelable.Creator<Event> {
            override fun createFromParcel(parcel: Parcel): Event? {
                // The presence marker is followed by the fields as JSON; a zero marker yields
                // null instead of an Event.
                return if (parcel.readInt() != 0) Gson().fromJson(parcel.readString(), Event::class.java) else null
            }

            // Arrays start filled with nulls, matching the nullable Event that createFromParcel
            // returns.
            override fun newArray(size: Int): Array<Event?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Fields are listed in declaration order up to weight, and stepsCount and androidTimestamp are
    // not part of the text.
    override fun toString(): String {
        return "Event(timestamp=$timestamp, eventTypeId=$eventTypeId, " +
                "startTimestamp=$startTimestamp, endTimestamp=$endTimestamp, " +
                "userId=$userId, calories=$calories, fat=$fat, protein=$protein, " +
                "carbohydrates=$carbohydrates, foodId=$foodId, servingSize=$servingSize, " +
                "foodTitle=$foodTitle, mealName=$mealName, grams=$grams, " +
                "programId=$programId, weekId=$weekId, dayId=$dayId, dayNumber=$dayNumber, " +
                "weekNumber=$weekNumber, mealId=$mealId, recipeId=$recipeId, mealplanId=$mealplanId, " +
                "workoutId=$workoutId, blockId=$blockId, exerciseId=$exerciseId, categoryId=$categoryId, " +
                "sessionId=$sessionId, image=$image, cups=$cups, consumedMeal=$consumedMeal, " +
                "productId=$productId, appStoreReceipt=$appStoreReceipt, imageUrl=$imageUrl, " +
                "weight=$weight)"
    }

    // No file descriptors are written, since the parcel carries only an int and a string.
    override fun describeContents(): Int {
        return 0
    }

    // A presence marker is parceled, followed by the fields as JSON
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The marker is always 1, so parcels written here are read back through the JSON branch of
        // createFromParcel and never yield null.
        parcel.writeInt(1)
        // Gson leaves nulls out, so unset fields are absent from the JSON and come back null after
        // reading.
        parcel.writeString(Gson().toJson(this))
    }

}

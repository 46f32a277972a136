/*
 * Holds the navigation arguments for the serving-size screen: an optional Food, a required meal
 * name and a required date in milliseconds. fromBundle rebuilds them from a Bundle by key and
 * throws if mealName or date is absent or mealName is null. equals and hashCode cover all three
 * fields, so two argument sets are equal exactly when food, meal name and date all match.
 */
package org.mellevan.food

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import org.mellevan.model.Food
import java.io.Serializable

class ServingSizeFragmentArgs : NavArgs {
    private val food: Food?
    private val mealName: String
    private val date: Long

    constructor(
        food: Food?,
        mealName: String,
        date: Long
    ) {
        this.food = food
        this.mealName = mealName
        this.date = date
    }

    fun getFood(): Food? {
        return food
    }

    /**
     * name exposes mealName and dateInMilisecs exposes date under those names.
     */
    val name: String
        get() = mealName
    val dateInMilisecs: Long
        get() = date

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ServingSizeFragmentArgs
        return food == that.food && mealName == that.mealName && date == that.date
    }

    override fun hashCode(): Int {
        // Combines the fields with the usual 31 multiplier; a null food contributes 0, and
        // mealName is never null here, so its hash is always used.
        var result = if (food != null) food.hashCode() else 0
        result = 31 * result + (mealName?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ServingSizeFragmentArgs(" +
                "food=" + food +
                ", mealName=" + mealName +
                ", date=" + date +
                ")"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ServingSizeFragmentArgs {
            // Sets the class loader so a Parcelable Food can be unmarshalled from the bundle.
            bundle.classLoader = ServingSizeFragmentArgs::class.java.classLoader
            var food: Food? = null
            // food is optional, and a missing key leaves it null. If the key is present but Food
            // is neither Parcelable nor Serializable, the method throws.
            if (bundle.containsKey("food")) {
                if (Parcelable::class.java.isAssignableFrom(Food::class.java)
                    || Serializable::class.java.isAssignableFrom(Food::class.java)
                ) {
                    // A null stored under the key gives a null food, and a value of another type
                    // fails the cast.
                    food = bundle["food"] as Food?
                } else {
                    throw UnsupportedOperationException(
                        Food::class.java.name + " must implement Parcelable or Serializable or" +
                                " must be an Enum."
                    )
                }
            }
            // containsKey is checked first because getString alone cannot tell a missing key from
            // a stored null.
            if (!bundle.containsKey("mealName")) {
                throw IllegalArgumentException("Required argument \"mealName\" is missing and does not have an android:defaultValue")
            }
            val MealName: String?
            MealName = bundle.getString("mealName")
            requireNotNull(MealName) { "Argument \"mealName\" is marked as non-null but was passed a null value." }
            // getLong returns 0 for a missing key, so without this check an absent date would read
            // as 0.
            if (!bundle.containsKey("date")) {
                throw IllegalArgumentException("Required argument \"date\" is missing and does not have an android:defaultValue")
            }
            val date: Long
            date = bundle.getLong("date")
            return ServingSizeFragmentArgs(food, MealName, date)
        }
    }
}

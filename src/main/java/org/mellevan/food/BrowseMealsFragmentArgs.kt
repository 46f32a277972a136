/*
 * Holds the two arguments for a navigation destination, a recipe name and a long date, and
 * rebuilds them from a Bundle. fromBundle is the only path from a Bundle to an instance, and it
 * throws IllegalArgumentException when either key is absent or the name is null, so every instance
 * built that way has both values. equals, hashCode and toString all use both fields, so two
 * instances with the same name and date compare equal and hash alike.
 */
package org.mellevan.food

import android.os.Bundle
import androidx.navigation.NavArgs

class BrowseMealsFragmentArgs(val recipeName: String, val date: Long) : NavArgs {

    @Suppress("UNCHECKED_CAST")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrowseMealsFragmentArgs) return false
        return recipeName == other.recipeName && date == other.date
    }

    override fun hashCode(): Int {
        // Long.hashCode folds the high and low 32 bits together, so a date of 0 hashes to 0 and
        // the result is then just 31 times the name's hash.
        return 31 * recipeName.hashCode() + date.hashCode()
    }

    override fun toString(): String {
        return "BrowseMealsFragmentArgs(recipeName=$recipeName, date=$date)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BrowseMealsFragmentArgs {
            // The class loader is set before any value is read, so values unparcelled from the
            // bundle resolve against this class's loader.
            bundle.classLoader = BrowseMealsFragmentArgs::class.java.classLoader
            val __recipeName : String?
            if (bundle.containsKey("recipeName")) {
                __recipeName = bundle.getString("recipeName")
                if (__recipeName == null) {
                    throw IllegalArgumentException("Argument \"recipeName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"recipeName\" is missing and " +
                        "does not have an android:defaultValue")
            }
             // A missing long key would read back as 0, so presence is checked first instead of
             // trusting getLong.
             val __date : Long
            if (bundle.containsKey("date")) {
                __date = bundle.getLong("date")
            } else {
                throw IllegalArgumentException("Required argument \"date\" is missing and " +
                        "does not have an android:defaultValue")
            }
            return BrowseMealsFragmentArgs( __recipeName, __date)
        }
    }
}

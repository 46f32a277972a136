/*
 * Rebuilds the search screen's navigation arguments, a recipe name and a date as a long, from a
 * Bundle, throwing IllegalArgumentException when either key is absent or the name is null.
 */
package org.mellevan.food

import android.os.Bundle
import androidx.navigation.NavArgs

data class SearchFoodFragmentArgs(val recipeName: String, val date : Long) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SearchFoodFragmentArgs {
            // The class loader is set before any read so the Bundle can unparcel its contents with
            // this app's classes.
            bundle.setClassLoader(SearchFoodFragmentArgs::class.java.classLoader)
            val __recipeName : String
            if (bundle.containsKey("recipeName")) {
                __recipeName = bundle.getString("recipeName") ?:
                        throw IllegalArgumentException("Argument \"recipeName\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"recipeName\" is missing and does not have an android:defaultValue")
            }
            val __date : Long
            if (bundle.containsKey("date")) {
                // Bundle.getLong returns 0 instead of failing when the key holds a value that is
                // not a long, so only the key's presence is enforced.
                __date = bundle.getLong("date")
            } else {
                throw IllegalArgumentException("Required argument \"date\" is missing and does not have an android:defaultValue")
            }
            return SearchFoodFragmentArgs(__recipeName, __date)
        }
    }
}

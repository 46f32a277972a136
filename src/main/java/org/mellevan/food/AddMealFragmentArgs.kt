/*
 * Reads the add-meal screen's two navigation arguments, a recipe name and a date as a Long, out of
 * a Bundle into an immutable value. fromBundle throws IllegalArgumentException for a missing
 * argument and does not fill in a default.
 */
package org.mellevan.food

import android.os.Bundle
import androidx.navigation.NavArgs

data class AddMealFragmentArgs(
  val recipeName: String,
  val date: Long
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AddMealFragmentArgs {
      bundle.classLoader = AddMealFragmentArgs::class.java.classLoader
      val __recipeName : String?
      if (bundle.containsKey("recipeName")) {
        __recipeName = bundle.getString("recipeName")
        // A key that is present but holds null is rejected too, so recipeName is never null after
        // this.
        if (__recipeName == null) {
          throw IllegalArgumentException("Argument \"recipeName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"recipeName\" is missing and does not have an android:defaultValue")
      }
      val __date : Long
      // getLong would return 0 for a missing key, so the key is checked first to make date
      // required.
      if (bundle.containsKey("date")) {
        __date = bundle.getLong("date")
      } else {
        throw IllegalArgumentException("Required argument \"date\" is missing and does not have an android:defaultValue")
      }
      return AddMealFragmentArgs(__recipeName, __date)
    }
  }
}

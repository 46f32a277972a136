/*
 * Holds the four navigation arguments of the macros screen and rebuilds them from a Bundle. equals
 * and hashCode both cover all four fields, so two sets read from identical bundles compare equal.
 * fromBundle treats food and customRecepie as optional and gives them null when their key is
 * absent. recipeName and date are required and throw IllegalArgumentException when their key is
 * missing.
 */
package org.mellevan.diary

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import org.mellevan.model.Food
import org.mellevan.util.CustomRecipe

class MacrosFragmentArgs(
    val food: Food?,
    val recipeName: String,
    val customRecepie: CustomRecipe?,
    val date: Long
) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is MacrosFragmentArgs) return false
    if (this.food != other.food) return false
    if (this.recipeName != other.recipeName) return false
    if (this.customRecepie != other.customRecepie) return false
    if (this.date != other.date) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    // Worked example: with both nullable fields null, a recipeName hash of 5 and date 0, the
    // result is 0, then 5, then 155, then 961*5 + 0 = 4805.
    result = 31 * result + (food?.hashCode() ?: 0)
    result = 31 * result + recipeName.hashCode()
    result = 31 * result + (customRecepie?.hashCode() ?: 0)
    result = 31 * result + date.hashCode()
    return result
  }

  override fun toString(): String {
    return "MacrosFragmentArgs(" +
               "food=" + food +
               ", recipeName=" + recipeName +
               ", customRecepie=" + customRecepie +
               ", date=" + date + ")"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MacrosFragmentArgs {
      // Uses the app's class loader so that stored Parcelable or Serializable app types such as
      // Food can be resolved when they are read back.
      bundle.classLoader = MacrosFragmentArgs::class.java.classLoader
      val __food : Food?
      if (bundle.containsKey("food")) {
        // This type check only runs when the key is present. A missing key simply yields null.
        if (Parcelable::class.java.isAssignableFrom(Food::class.java) || Serializable::class.java.isAssignableFrom(Food::class.java)) {
          __food = bundle.get("food") as Food?
        } else {
          throw UnsupportedOperationException(Food::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __food = null
      }
      val __recipeName : String?
      if (bundle.containsKey("recipeName")) {
        __recipeName = bundle.getString("recipeName")
        // A present key holding null is rejected just like a missing one.
        if (__recipeName == null) {
          throw IllegalArgumentException("Argument \"recipeName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"recipeName\" is missing and does not have an android:defaultValue")
      }
      val __customRecepie : CustomRecipe?
      if (bundle.containsKey("customRecepie")) {
        if (Parcelable::class.java.isAssignableFrom(CustomRecipe::class.java) ||
            Serializable::class.java.isAssignableFrom(CustomRecipe::class.java)) {
          __customRecepie = bundle.get("customRecepie") as CustomRecipe?
        } else {
          throw UnsupportedOperationException(CustomRecipe::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __customRecepie = null
      }
      val __date : Long
      if (bundle.containsKey("date")) {
        // getLong returns a primitive, so there is no null check. Checking the key first keeps an
        // absent date from silently becoming 0.
        __date = bundle.getLong("date")
      } else {
        throw IllegalArgumentException("Required argument \"date\" is missing and does not have an android:defaultValue")
      }
      return MacrosFragmentArgs(__food, __recipeName, __customRecepie, __date)
    }
  }
}

/*
 * Builds the navigation request from the add-meal screen to the macros screen.
 * actionToMacrosFragment wraps a food, a recipe name, an optional custom recipe and a date in a
 * private data class. Its getArguments packs them into a Bundle under fixed string keys, and
 * getActionId names the navigation action to follow.
 */
package org.mellevan.food

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import org.mellevan.R
import org.mellevan.model.Food
import org.mellevan.util.CustomRecipe

class AddMealFragmentDirections private constructor() {
  private data class ActionAddMealFragmentToMacrosFragment(
      val food: Food?,
      val recipeName: String,
      val customRecepie: CustomRecipe?,
      val date: Long
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_addMealFragment_to_macrosFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // Whether to use Parcelable or Serializable is decided by checking Food's class at run time.
      // If Food were neither, no food entry would be written, and a null food is stored as a null
      // entry.
      if (Parcelable::class.java.isAssignableFrom(Food::class.java)) {
        result.putParcelable("food", this.food as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Food::class.java)) {
        result.putSerializable("food", this.food as Serializable?)
      }

      result.putString("recipeName", this.recipeName)
      if (Parcelable::class.java.isAssignableFrom(CustomRecipe::class.java)) {
        result.putParcelable("customRecepie", this.customRecepie as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(CustomRecipe::class.java)) {
        result.putSerializable("customRecepie", this.customRecepie as Serializable?)
      }

      result.putLong("date", this.date)
      return result
    }
  }

  companion object {
    fun actionToMacrosFragment(
        food: Food?,
        recipeName: String,
        customRecepie: CustomRecipe?,
        date: Long
    ): NavDirections = ActionAddMealFragmentToMacrosFragment(food, recipeName, customRecepie,
        date)
  }
}

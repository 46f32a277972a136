/*
 * Builds the navigation action from the diary screen to the macros screen, carrying a food, a
 * recipe name, a custom recipe and a date. The companion factory wraps the four values in a
 * private NavDirections. Its getArguments packs them into a Bundle under fixed keys, and its
 * equality and hash both depend on all four values.
 */
package org.mellevan.food

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import org.mellevan.R
import org.mellevan.model.Food
import org.mellevan.util.CustomRecipe
import java.io.Serializable

class DiaryFragmentDirections {
  companion object {
    fun actionDiaryToMacros(
      food: Food?,
      recipeName: String,
      customRecepie: CustomRecipe?,
      date: Long
    ): NavDirections = ActionDiaryToMacros(food, recipeName, customRecepie, date)
  }

  private class ActionDiaryToMacros(
    private val food: Food?,
    private val recipeName: String,
    private val customRecepie: CustomRecipe?,
    private val date: Long
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_diaryFragment_to_macrosFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // Food's type is checked at runtime: a Parcelable type is stored with putParcelable,
      // otherwise a Serializable type with putSerializable; if it is neither, no "food" entry is
      // written at all.
      if (Parcelable::class.java.isAssignableFrom(Food::class.java)) {
        result.putParcelable("food", this.food as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Food::class.java)) {
        result.putSerializable("food", this.food as Serializable?)
      }
      result.putString("recipeName", this.recipeName)
      // CustomRecipe follows the same rule as Food, so the "customRecepie" key is present only if
      // the type is Parcelable or Serializable.
      if (Parcelable::class.java.isAssignableFrom(CustomRecipe::class.java)) {
        result.putParcelable("customRecepie", this.customRecepie as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(CustomRecipe::class.java)) {
        result.putSerializable("customRecepie", this.customRecepie as Serializable?)
      }
      result.putLong("date", this.date)
      return result
    }

    /**
     * Two actions are equal only when they are the same class and all four values match.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other?.javaClass != javaClass) return false

      other as ActionDiaryToMacros
      if (this.food != other.food) return false
      if (this.recipeName != other.recipeName) return false
      if (this.customRecepie != other.customRecepie) return false
      if (this.date != other.date) return false

      return true
    }

    /**
     * Hashes are combined with the multiplier 31, and a null food or custom recipe counts as 0, so
     * actions that are equal hash equally.
     */
    override fun hashCode(): Int {
      var result = food?.hashCode() ?: 0
      result = 31 * result + (recipeName.hashCode() ?: 0)
      result = 31 * result + (customRecepie?.hashCode() ?: 0)
      result = 31 * result + (date.hashCode() ?: 0)
      return result
    }

    override fun toString(): String =
        "ActionDiaryFragmentToMacrosFragment(food=$food, recipeName=$recipeName, customRecepie=$customRecepie, date=$date)"
  }
}

/*
 * Builds the navigation step from the macros screen to the serving-size screen. The factory
 * returns a private data class that reports the action id and packs food, mealName and date into a
 * Bundle when navigation asks for arguments.
 */
package org.mellevan.diary

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import org.mellevan.R
import org.mellevan.model.Food

class MacrosFragmentDirections private constructor() {
  private data class ActionMacrosFragmentToServingSizeFragment(
    val food: Food?,
    val mealName: String,
    val date: Long
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_macrosFragment_to_servingSizeFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // Parcelable is tried before Serializable. If Food is neither, the "food" key is simply left
      // out of the bundle.
      if (Parcelable::class.java.isAssignableFrom(Food::class.java)) {
        result.putParcelable("food", this.food as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Food::class.java)) {
        result.putSerializable("food", this.food as Serializable?)
      }
      result.putString("mealName", this.mealName)
      result.putLong("date", this.date)
      return result
    }
  }

  companion object {
    @JvmStatic
    fun actionToServingSizeFragment(
      food: Food?,
      mealName: String,
      date: Long
    ): NavDirections = ActionMacrosFragmentToServingSizeFragment(food, mealName, date)
  }
}

/*
 * Builds the navigation action from the serving-size screen to the macros screen. The factory
 * wraps a food, a recipe name, an optional custom recipe and a date in a NavDirections object. Its
 * getArguments packs these into a Bundle under the keys "food", "recipeName", "customRecepie" and
 * "date", and its action id names the destination. The private constructor leaves the companion
 * factory as the only way to build an action.
 */
package org.mellevan.food

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import org.mellevan.R
import org.mellevan.model.Food
import org.mellevan.util.CustomRecipe
import java.io.Serializable

class ServingSizeFragmentDirections private constructor() {

    /**
     * Callers only ever see this as NavDirections.
     */
    private class ActionServingSizeToMacros(
        private val food: Food?,
        private val recipeName: String,
        private val customRecipe: CustomRecipe?,
        private val date: Long
    ) : NavDirections {
        override fun getActionId(): Int {
            return R.id.action_servingSizeFragment_to_macrosFragment
        }

        override fun getArguments(): Bundle {
            val result = Bundle()
            // Food is stored as Parcelable if it implements it, otherwise as Serializable. If it
            // is neither, no "food" entry is written.
            if (Parcelable::class.java.isAssignableFrom(Food::class.java)) {
                result.putParcelable("food", food as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(Food::class.java)) {
                result.putSerializable("food", food as Serializable?)
            }
            result.putString("recipeName", recipeName)
            if (Parcelable::class.java.isAssignableFrom(CustomRecipe::class.java)) {
                // The key is spelled "customRecepie", and the receiving side must read that exact
                // key.
                result.putParcelable("customRecepie", customRecipe as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(CustomRecipe::class.java)) {
                result.putSerializable("customRecepie", customRecipe as Serializable?)
            }
            result.putLong("date", date)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            val that = other as ActionServingSizeToMacros
            // Compares the four fields in order with null-aware checks and returns false at the
            // first mismatch. Two actions with equal food, recipe name and custom recipe but dates
            // 1000 and 2000 are unequal.
            return if (if (food != null) food != that.food else that.food != null) false else if (if (recipeName != null) recipeName != that.recipeName else that.recipeName != null) false else if (if (customRecipe != null) customRecipe != that.customRecipe else that.customRecipe != null) false else date == that.date
        }

        override fun hashCode(): Int {
            // Hashes the same four fields as equals, so equal actions hash alike.
            var result = if (food != null) food.hashCode() else 0
            result = 31 * result + (recipeName?.hashCode() ?: 0)
            result = 31 * result + (if (customRecipe != null) customRecipe.hashCode() else 0)
            result = 31 * result + (date?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return ("ActionServingSizeFragmentToMacrosFragment("
                    + "food=" + food
                    + ", recipeName=" + recipeName
                    + ", customRecepie=" + customRecipe
                    + ", date=" + date
                    + ")")
        }
    }

    companion object {
        @JvmStatic
        fun actionServingSizeToMacros(
            food: Food?,
            recipeName: String,
            customRecepie: CustomRecipe?,
            date: Long
        ): NavDirections {
            // Returns the action typed as NavDirections, ready for a NavController to navigate
            // with.
            return ActionServingSizeToMacros(food, recipeName, customRecepie, date)
        }
    }
}

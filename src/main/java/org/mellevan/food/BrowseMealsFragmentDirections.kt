/*
 * Builds the navigation action that leads from the meals browser to the add-recipe destination.
 * Callers can only get one from the companion factory, because the outer constructor and the
 * action class are both private, and they see it only as NavDirections. The action pairs a fixed
 * action id with a Bundle whose four keys are the ones FoodMenuRecipeFragmentArgs.fromBundle
 * reads. Renaming a key here without renaming it there makes fromBundle throw for a missing
 * argument.
 */
package org.mellevan.food

import android.os.Bundle
import androidx.navigation.NavDirections
import org.mellevan.R

class BrowseMealsFragmentDirections private constructor() {
    private class ActionBrowseMealsFragmentToAddRecipeFragment(
        val recipeMenuId: Int,
        val mealRecipeName: String,
        val date: Long,
        val isAddButtonAllowed: Boolean) : NavDirections {

        override fun getActionId(): Int = R.id.action_browseMealsFragment_to_addRecipeFragment

        /**
         * A new Bundle is built on every call. isAddButtonAllowed is always written, even when
         * false, so the receiving side never falls back to its default.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("recipeMenuId", recipeMenuId)
            result.putString("mealRecipeName", mealRecipeName)
            result.putLong("date", date)
            result.putBoolean("isAddButtonAllowed", isAddButtonAllowed)
            return result
        }

        @Suppress("UNCHECKED_CAST")
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionBrowseMealsFragmentToAddRecipeFragment) return false
            return recipeMenuId == other.recipeMenuId &&
                    mealRecipeName == other.mealRecipeName &&
                    date == other.date &&
                    isAddButtonAllowed == other.isAddButtonAllowed
        }

        /**
         * Fields are mixed in declaration order, with the flag adding 1 or 0 last. For example, id
         * 1, name hash h, date 0 and true give ((31 + h) * 31) * 31 + 1.
         */
        override fun hashCode(): Int {
            var result = recipeMenuId
            result = 31 * result + mealRecipeName.hashCode()
            result = 31 * result + date.hashCode()
            result = 31 * result + (if (isAddButtonAllowed) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ActionBrowseMealsFragmentToAddRecipeFragment(recipeMenuId=$recipeMenuId, mealRecipeName=$mealRecipeName, date=$date, isAddButtonAllowed=$isAddButtonAllowed)"
        }
    }

    companion object {
        /**
         * isAddButtonAllowed defaults to false here, which matches the value fromBundle supplies
         * when the key is absent.
         */
        fun actionToAddRecipeFragment(
            recipeMenuId: Int,
            mealRecipeName: String,
            date: Long,
            isAddButtonAllowed: Boolean = false): NavDirections = ActionBrowseMealsFragmentToAddRecipeFragment(
                recipeMenuId,
                mealRecipeName,
                date,
                isAddButtonAllowed
            )
    }
}

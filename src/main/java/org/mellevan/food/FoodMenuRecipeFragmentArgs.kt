/*
 * Holds the four arguments for the recipe destination: a menu id, a recipe name, a long date and a
 * flag for the add button. fromBundle reads each key from a Bundle and builds an instance. Missing
 * id, name or date, or a null name, throws IllegalArgumentException, while a missing flag quietly
 * becomes false. equals, hashCode and toString cover all four fields, so instances with equal
 * values are interchangeable as keys.
 */
package org.mellevan.food

import android.os.Bundle
import androidx.navigation.NavArgs

class FoodMenuRecipeFragmentArgs(
    val recipeMenuId: Int,
    val mealRecipeName: String,
    val date: Long,
    val isAddButtonAllowed: Boolean) : NavArgs {

    @Suppress("UNCHECKED_CAST")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FoodMenuRecipeFragmentArgs) return false
        return recipeMenuId == other.recipeMenuId &&
               mealRecipeName == other.mealRecipeName &&
               date == other.date &&
               isAddButtonAllowed == other.isAddButtonAllowed
    }

    /**
     * Worked example: id 2, name hash h, date 0 and flag true give ((2 * 31 + h) * 31 + 0) * 31 +
     * 1, computed with Int overflow wrapping.
     */
    override fun hashCode(): Int {
        var result = recipeMenuId
        result = 31 * result + mealRecipeName.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + (if (isAddButtonAllowed) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "FoodMenuRecipeFragmentArgs(recipeMenuId=$recipeMenuId, mealRecipeName=$mealRecipeName, date=$date, isAddButtonAllowed=$isAddButtonAllowed)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FoodMenuRecipeFragmentArgs {
            // The class loader is assigned before reading so that unparcelled values resolve
            // against this class's loader.
            bundle.classLoader = FoodMenuRecipeFragmentArgs::class.java.classLoader
            val __recipeMenuId : Int
            // Int and long keys are checked for presence because a missing key would otherwise
            // read back silently as 0.
            if (bundle.containsKey("recipeMenuId")) {
                __recipeMenuId = bundle.getInt("recipeMenuId")
            } else {
                throw IllegalArgumentException("Required argument \"recipeMenuId\" is missing and " +
                        "does not have an android:defaultValue")
            }
            val __mealRecipeName : String?
            if (bundle.containsKey("mealRecipeName")) {
                // A key can be present yet hold null, so both cases are rejected separately, each
                // with its own message.
                __mealRecipeName = bundle.getString("mealRecipeName")
                if (__mealRecipeName == null) {
                    throw IllegalArgumentException("Argument \"mealRecipeName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mealRecipeName\" is missing and " +
                        "does not have an android:defaultValue")
            }
             val __date : Long
            if (bundle.containsKey("date")) {
                __date = bundle.getLong("date")
            } else {
                throw IllegalArgumentException("Required argument \"date\" is missing and " +
                        "does not have an android:defaultValue")
            }
             val __isAddButtonAllowed : Boolean
            // This is the only optional argument. An absent key yields false instead of an
            // exception, the same default the directions factory uses.
            if (bundle.containsKey("isAddButtonAllowed")) {
                __isAddButtonAllowed = bundle.getBoolean("isAddButtonAllowed")
            } else {
                __isAddButtonAllowed = false
            }
            return FoodMenuRecipeFragmentArgs(
                __recipeMenuId,
                __mealRecipeName,
                __date,
                __isAddButtonAllowed)
        }
    }
}

/*
 * Builds the NavDirections for each navigation action leaving the diary screen, pairing an action
 * id from R with a Bundle of that destination's arguments. Callers use only the companion factory
 * functions, and the action classes stay private. Each getArguments call builds a fresh Bundle
 * whose keys are the argument names the receiving destination reads. Object arguments go in as
 * Parcelable or Serializable, chosen at runtime by checking which interface the model class
 * implements.
 */
package org.mellevan.diary

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import org.mellevan.R
import org.mellevan.model.Event
import org.mellevan.model.Food
import org.mellevan.util.CustomRecipe

/**
 * The private constructor means the class is never instantiated; it only groups the action classes
 * and their companion factories.
 */
class DiaryFragmentDirections private constructor() {
    /**
     * As data classes, two directions with equal recipeName and date compare equal; the add-meal
     * and search-food actions carry the same two arguments.
     */
    private data class ActionDiaryFragmentToBrowseMealsFragment(
        val recipeName: String,
        val date: Long
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_diaryFragment_to_browseMealsFragment
        /**
         * Bundle keys are string literals, so renaming a property leaves its key unchanged.
         */
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putString("recipeName", this.recipeName)
                result.putLong("date", this.date)
                return result
            }
    }

    private data class ActionDiaryFragmentToAddMealFragment(
        val recipeName: String,
        val date: Long
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_diaryFragment_to_addMealFragment
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putString("recipeName", this.recipeName)
                result.putLong("date", this.date)
                return result
            }
    }

    private data class ActionDiaryFragmentToSearchFoodFragment(
        val recipeName: String,
        val date: Long
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_diaryFragment_to_searchFoodFragment
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putString("recipeName", this.recipeName)
                result.putLong("date", this.date)
                return result
            }
    }

    /**
     * The event may be null, while url and the update flag are always written.
     */
    private data class ActionDiaryFragmentToCameraFragment(
        val url: String,
        val doINeedToUpdateThePhoto: Boolean,
        val event: Event?,
        val date: Long
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_diaryFragment_to_cameraFragment
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putString("url", this.url)
                result.putBoolean("doINeedToUpdateThePhoto", this.doINeedToUpdateThePhoto)
                // If Event implements neither interface, the event key is left out of the Bundle
                // entirely; a null event is stored as a null value under the key.
                if (Parcelable::class.java.isAssignableFrom(Event::class.java)) {
                    result.putParcelable("event", this.event as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Event::class.java)) {
                    result.putSerializable("event", this.event as Serializable?)
                }
                result.putLong("date", this.date)
                return result
            }
    }

    /**
     * This action passes an optional food and an optional prepared recipe together with the recipe
     * name and date.
     */
    private data class ActionDiaryFragmentToMacrosFragment2(
        val food: Food?,
        val recipeName: String,
        val customRecepie: CustomRecipe?,
        val date: Long
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_diaryFragment_to_macrosFragment2
        override fun getArguments(): Bundle {
                val result = Bundle()
                // Food and CustomRecipe each go through the same Parcelable-then-Serializable
                // check, so either may be omitted from the Bundle if it implements neither.
                if (Parcelable::class.java.isAssignableFrom(Food::class.java)) {
                    result.putParcelable("food", this.food as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Food::class.java)) {
                    result.putSerializable("food", this.food as Serializable?)
                }
                result.putString("recipeName", this.recipeName)
                if (Parcelable::class.java.isAssignableFrom(CustomRecipe::class.java)) {
                    // The key is spelled customRecepie, and the receiving side must read that
                    // exact spelling.
                    result.putParcelable("customRecepie", this.customRecepie as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(CustomRecipe::class.java)) {
                    result.putSerializable("customRecepie", this.customRecepie as Serializable?)
                }
                result.putLong("date", this.date)
                return result
            }
    }

    /**
     * Unlike the other actions, this one identifies the menu by an integer id and meal name and
     * carries a flag for whether adding is allowed.
     */
    private data class ActionDiaryFragmentToFoodMenuRecipeFragment(
        val recipeMenuId: Int,
        val mealRecipeName: String,
        val date: Long,
        val isAddButtonAllowed: Boolean
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_diaryFragment_to_foodMenuRecipeFragment
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putInt("recipeMenuId", this.recipeMenuId)
                result.putString("mealRecipeName", this.mealRecipeName)
                result.putLong("date", this.date)
                result.putBoolean("isAddButtonAllowed", this.isAddButtonAllowed)
                return result
            }
    }

    /**
     * The factory for this class is named actionToYogaDiaryFragment, so the class name and the
     * factory name are spelled differently.
     */
    private data class ActionDiaryFragmentToYogaDiaryFrgmanent(
        val programId: Int
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_diaryFragment_to_yogaDiaryFrgmanent
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putInt("programId", this.programId)
                return result
            }
    }

    /**
     * Each factory returns the NavDirections interface, which keeps the private classes hidden;
     * the result is what NavController.navigate accepts.
     */
    companion object {
        fun actionToAddMealFragment(recipeName: String, date: Long): NavDirections =
                ActionDiaryFragmentToAddMealFragment(recipeName, date)

        fun actionToBrowseMealsFragment(recipeName: String, date: Long): NavDirections =
                ActionDiaryFragmentToBrowseMealsFragment(recipeName, date)

        fun actionToSearchFoodFragment(recipeName: String, date: Long): NavDirections =
                ActionDiaryFragmentToSearchFoodFragment(recipeName, date)

        /**
         * The update flag is forwarded unchanged under the key doINeedToUpdateThePhoto.
         */
        fun actionToCameraFragment(
            url: String,
            doINeedToUpdateThePhoto: Boolean,
            event: Event?,
            date: Long
        ): NavDirections = ActionDiaryFragmentToCameraFragment(
                url,
                doINeedToUpdateThePhoto, event, date)

        fun actionToMacrosFragment2(
            food: Food?,
            recipeName: String,
            customRecepie: CustomRecipe?,
            date: Long
        ): NavDirections = ActionDiaryFragmentToMacrosFragment2(food,
                recipeName, customRecepie, date)

        /**
         * Arguments are passed in the same order as the class properties.
         */
        fun actionToFoodMenuRecipeFragment(
            recipeMenuId: Int,
            mealRecipeName: String,
            date: Long,
            isAddButtonAllowed: Boolean
        ): NavDirections = ActionDiaryFragmentToFoodMenuRecipeFragment(
                recipeMenuId, mealRecipeName, date, isAddButtonAllowed)

        fun actionToYogaDiaryFragment(programId: Int): NavDirections =
                ActionDiaryFragmentToYogaDiaryFrgmanent(programId)
    }
}

/*
 * Receives food details through the API listener, stores them in the Ref shared with
 * AddToDiaryClickListener and builds the fragment's customRecipe from the nutrient list. It then
 * shows those macros through MacrosFragment and swaps the progress bar for the macros view.
 */
package org.mellevan.diary

import android.util.Log
import android.view.View
import kotlin.jvm.internal.Ref
import org.mellevan.core.Api
import org.mellevan.model.FoodInfo
import org.mellevan.model.Nutrients
import org.mellevan.util.CustomRecipe

internal class MacrosInfoCallback(
    private val fragment: MacrosFragment,
    private val infoRef: Ref.ObjectRef<FoodInfo?>
) : Api.ApiListener {
    override fun onFoodInfo(info: FoodInfo) {
        infoRef.element = info
        Log.d("RECIPE", "description ${info.description}")
        // Each value is the first nutrient whose id matches the Nutrients constant, and a missing
        // one becomes 0.0, so a food listing only calories and fat yields zero carbs and protein.
        val totalCalories = info.nutrients.firstOrNull {
            it.nutrient == Nutrients.TOTAL_CALORIES.value }?.value ?: 0.0
        val totalFat = info.nutrients.firstOrNull { it.nutrient == Nutrients.FAT.value }?.value ?: 0.0
        val totalCarbs = info.nutrients.firstOrNull {
            it.nutrient == Nutrients.CARBOHYDRATES.value }?.value ?: 0.0
        val totalProtein = info.nutrients.firstOrNull {
            it.nutrient == Nutrients.PROTEIN.value }?.value ?: 0.0
        fragment.customRecipe = CustomRecipe( -1, totalFat, totalCarbs, totalProtein, totalCalories,
            info.description, fragment.args
                .recipeName, true, true
        )
        // The values shown are read back from the customRecipe set just above, so the display
        // matches what a later click posts.
        MacrosFragment.showFragmentMacros(fragment, info.description, fragment.customRecipe!!.fat, fragment.customRecipe!!.carbs,
            fragment.customRecipe!!.protein, fragment.customRecipe!!.calories)
        with (fragment) {
            progressBar.visibility = View.INVISIBLE
            macrosView.visibility = View.VISIBLE
        }
    }
}

/*
 * Splits a daily calorie target into fat, protein and carb grams and percentages: fat takes a
 * fixed quarter of the calories, protein follows body weight, and carbs fill the remainder at 4
 * kcal per gram.
 */
package org.mellevan.util

import org.mellevan.model.Macros
import org.mellevan.model.Profile

abstract class MacroCalculator {
    companion object {
        fun calculateMacros(profile: Profile, calories: Int): Macros {
            val proteinLevel = ProteinLevel.Normal
            val fatCalories = (1.0 / 4.0) * calories.toDouble()
            var fatGrams = fatCalories / 9.0
            
            // Only the Normal protein level is used.
            var proteinGrams = proteinLevel.value * profile.weight
            val proteinCalories = proteinGrams * 4.0
            
            var fatPercentage = (9.0 * fatGrams / calories.toDouble()) * 100.0
            var proteinPercentage = (proteinCalories / calories.toDouble()) * 100.0
            
            var carbPercentage = 100.0 - (fatPercentage + proteinPercentage)
            // Example: 2000 calories gives fat 500 kcal, 55.6 g, 25%; if protein is 160 g (640
            // kcal, 32%), carbs get (2000 - 640 - 500) / 4 = 215 g, 43%.
            var carbGrams = (calories.toDouble() - proteinCalories - fatCalories) * (1.0 / 4.0)
        
            // Cannot have negative values
            fatGrams = fatGrams.coerceAtLeast(0.0)
            proteinGrams = proteinGrams.coerceAtLeast(0.0)
            carbGrams = carbGrams.coerceAtLeast(0.0)       

            // Cannot have percentages less than 0, or greater than 100.
            fatPercentage = fatPercentage.coerceAtMost(100.0).coerceAtLeast(0.0)
            proteinPercentage = proteinPercentage.coerceAtMost(100.0).coerceAtLeast(0.0)
            carbPercentage = carbPercentage.coerceAtMost(100.0).coerceAtLeast(0.0)        
        
            return Macros().apply {
                grams.fat = fatGrams
                grams.protein = proteinGrams
                grams.carbs = carbGrams
                // With zero calories the divisions yield NaN, which passes through the clamps
                // unchanged, so it is replaced by 0 here.
                percent.fat = if(fatPercentage.isNaN()) 0.0 else fatPercentage
                percent.protein = if(proteinPercentage.isNaN()) 0.0 else proteinPercentage
                percent.carbs = if(carbPercentage.isNaN()) 0.0 else carbPercentage
            }
        }
    }
}

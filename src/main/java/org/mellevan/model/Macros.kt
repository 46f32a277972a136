/*
 * Holds daily macronutrient targets as grams and as percentages of calories. fromProfile starts
 * from MacroCalculator's split, lays any percentages the profile sets over it and rederives grams
 * through fromCalories. normalizePercent turns the percentages into whole numbers that add up to
 * 100. The trailing extensions give further names for the same instance, its percentages and the
 * factory.
 */
package org.mellevan.model

import org.mellevan.util.MacroCalculator
import kotlin.math.floor

data class Macros (
    val grams: Values = Values(),
    val percent: Values = Values()
) {

    data class Values(
        var protein: Double = 0.0,
        var carbohydrates: Double = 0.0,
        var fat: Double = 0.0
    ) {
        // The name most callers use for carbohydrates
        var carbs: Double
            get() = carbohydrates
            set(value) { carbohydrates = value }
    }

    // Rounds the percentages down and hands the remainder out one point at a time so they add up to 100.
    fun normalizePercent(): Macros {
        val percentages = listOf(percent.protein, percent.carbohydrates, percent.fat)
        val percentDown = percentages.map { floor(it) }
        val percentOver = 100.0 - percentDown.sum()
        // With 33.4, 33.3 and 33.3, each floors to 33 and 1 is left over, so only protein gains a
        // point: 34, 33, 33. At most three points can be added, and a negative remainder adds
        // none.
        val normalPercentages = percentDown.mapIndexed { i, value ->
            if (i < percentOver) value + 1.0 else value
        }
        // Values is mutable and copy is shallow, so percent is copied as well; otherwise apply
        // would change this instance's percentages. grams stays shared with this instance.
        return copy(percent = percent.copy()).apply {
            percent.protein = normalPercentages[0]
            percent.carbohydrates = normalPercentages[1]
            percent.fat = normalPercentages[2]
        }
    }

    companion object MacrosFactory {

        fun fromProfile(profile: Profile): Macros {
            val dailyCalories = profile.dailyCalories
            val macros = MacroCalculator.calculateMacros(profile, dailyCalories)

            // Percentages the profile leaves null keep the calculator's values.
            if (profile.hasMacros()) {
                profile.myProtein?.let { protein ->
                    macros.percent.protein = protein.toDouble()
                }
                profile.myCarbs?.let { carbs ->
                    macros.percent.carbohydrates = carbs.toDouble()
                }
                profile.myFat?.let { fat ->
                    macros.percent.fat = fat.toDouble()
                }

                return fromCalories(dailyCalories, macros.percent)
            }

            return macros
        }

        fun fromCalories(calories: Int, percent: Values): Macros {
            val macros = Macros()
            macros.percent.protein = percent.protein
            macros.percent.carbohydrates = percent.carbohydrates
            macros.percent.fat = percent.fat
            // Protein and carbohydrates count 4 kcal per gram and fat counts 9. For 2000 kcal, 30%
            // protein gives 150 g and 25% fat gives about 55.6 g.
            macros.grams.protein = (calories * (macros.percent.protein / 100)) / 4
            macros.grams.carbohydrates = (calories * (macros.percent.carbohydrates / 100)) / 4
            macros.grams.fat = (calories * (macros.percent.fat / 100)) / 9
            return macros
        }
    }
}

// the names the macros screen and the totals read
val Macros.macros: Macros
    get() = this

/**
 * Returns the same Values object, so writes through it change this instance's percentages.
 */
val Macros.ratio: Macros.Values
    get() = percent

val Macros.MacrosFactory.FACTORY: Macros.MacrosFactory
    get() = this

fun Macros.MacrosFactory.MacroValues() = Macros.Values()

fun Macros.MacrosFactory.calculate(calories: Int, percent: Macros.Values) = fromCalories(calories, percent)

fun Macros.MacrosFactory.calculateTargets(calories: Int, ratio: Macros.Values) = fromCalories(calories, ratio)

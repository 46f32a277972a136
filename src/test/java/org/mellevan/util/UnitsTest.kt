package org.mellevan.util

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.mellevan.model.Macros
import org.mellevan.model.Profile
import org.mellevan.model.Units
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class UnitsTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun weightsHeightsEnergyAndVolumesShowInEachUnitSystem() {
        Locale.setDefault(Locale.US)
        assertEquals("4oz", Weight(100.0).formatAmount(Units.Us))
        assertEquals("100g", Weight(100.0).formatAmount(Units.European))
        assertEquals(10.0, Weight(283.5).amountIn(Units.Us), 1e-9)
        assertEquals("176 lb", WeightValue(80).formatWithUnit(Units.Us))
        assertEquals("80 kg", WeightValue(80).formatWithUnit(Units.Australian))
        assertEquals(80.0, WeightValue.fromPounds(176.4).kg, 1e-9)
        assertEquals("5' 10\"", Height(180).formatHeight(Units.Us))
        assertEquals("180 cm", Height(180).formatHeight(Units.European))
        assertEquals(182.88, Height(6, 0).centimeters, 1e-9)
        assertEquals("2092 kJ", Energy(500).formatEnergy(Units.Australian))
        assertEquals("500 Cal", Energy(500).formatEnergy(Units.Us))
        assertEquals(1000.0, Energy.fromKilojoules(4184).kilocalories, 1e-9)
        assertEquals("33.81 fl oz", Volume(1.0).formatVolume(Units.Us))
        assertEquals("0.25 L", Volume(0.25).formatVolume(Units.European))
    }

    @Test
    fun macrosSplitCaloriesAndPercentagesAddUpToAHundred() {
        // protein 1.815 g per kg, fat a quarter of the calories, carbohydrates the rest
        val macros = MacroCalculator.calculateMacros(Profile(weight = 60.0), 2000)
        assertEquals(108.9, macros.grams.protein, 1e-9)
        assertEquals(500.0 / 9, macros.grams.fat, 1e-9)
        assertEquals((2000 - 435.6 - 500) / 4, macros.grams.carbs, 1e-9)
        assertEquals(100.0, macros.percent.protein + macros.percent.fat + macros.percent.carbs, 1e-9)
        // a heavy profile on few calories cannot go below zero carbohydrates
        val capped = MacroCalculator.calculateMacros(Profile(weight = 150.0), 1000)
        assertEquals(0.0, capped.grams.carbs, 0.0)
        assertEquals(100.0, capped.percent.protein, 0.0)

        // the profile's own percentages win and the grams follow them
        val own = Profile(weight = 60.0, myCalories = 1800, myProtein = 30.0, myCarbohydrates = 40.0, myFat = 30.0).summary()
        assertEquals(135.0, own.grams.protein, 1e-9)
        assertEquals(180.0, own.grams.carbs, 1e-9)
        assertEquals(60.0, own.grams.fat, 1e-9)

        val normal = Macros(percent = Macros.Values(33.4, 33.3, 33.3)).normalizePercent().percent
        assertEquals(listOf(34.0, 33.0, 33.0), listOf(normal.protein, normal.carbohydrates, normal.fat))
    }

    @Test
    fun dateHelperCountsWeeksAndDaysFromAStart() {
        val start = Calendar.getInstance().apply { set(2026, Calendar.JANUARY, 5, 9, 0, 0) }.time
        fun after(days: Int) = Date(start.time + days * 86_400_000L + 3_600_000L)

        assertEquals(1, DateHelper.differenceBetweenWeeks(Date(), after(0), start))
        assertEquals(2, DateHelper.differenceBetweenWeeks(Date(), after(10), start))
        assertEquals(1, Date().differenceBetweenWeeks(after(10), start, false))
        assertEquals(4, Date().differenceBetweenDays(after(10), start))
        assertEquals(0, differenceInDaysWithDefault(Date(), after(14), start, false))
        assertEquals(3, differenceInWeeks(Date(), after(20), start))
        assertEquals(DateHelper.startOfDay(after(3)).time + 86_400_000L - 1, DateHelper.endOfDay(after(3)).time)
        assertEquals(true, DateHelper.isSameDay(Date(), after(2), DateHelper.startOfDay(after(2))))
        assertEquals(1, DateHelper.dayOfWeekNumber(start)) // a Monday
    }
}

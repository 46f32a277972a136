package org.mellevan.core

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.mellevan.loadContent
import org.mellevan.model.Package
import org.mellevan.util.EventCache
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ContentTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun loadsTheBundledPackageAndAnswersItsFinders() {
        val content = loadContent()

        assertEquals(listOf("Standard", "Vegetarian", "Vegan"), content.foodPlans.map { it.name })
        assertEquals("Bodyweight Squat", content.findExercise(101)?.name)
        assertEquals("Overnight Oats", content.findRecipe(201)?.name)
        assertEquals(302, content.findFoodPlan(302)?.id)
        // challenge programs come first
        assertEquals(601, content.programs.first().id)
        assertEquals(5011, content.findProgramBlockDay(50111)?.second?.id)
        assertEquals(5032, content.findYogaIntermediateBlockDay(50321)?.second?.id)
        assertEquals(701, content.findWorkoutAndBlock(7012)?.first?.id)
        assertEquals(7011, content.activeWorkoutBlock?.id)
        assertEquals(listOf(1002), content.challenges.map { it.id })
        assertNull(content.findRecipe(999))

        // every message of the bundled package measures to its encoded size
        val bytes = RuntimeEnvironment.getApplication().assets.open("content.pb").readBytes()
        assertEquals(bytes.size, Package.a(bytes).a())
    }

    @Test
    fun eventCacheFindsTheCurrentProgramBlock() {
        loadContent()
        val start = Date()
        fun daysLater(days: Int) = Calendar.getInstance().apply { time = start; add(Calendar.DATE, days); add(Calendar.HOUR, 1) }.time

        // day 9 of the program: week 2, third day of the week, in the first block (weeks 1-4)
        val (program, block, day) = EventCache.findCurrentProgramBlock(start, daysLater(9), 501)!!
        assertEquals(501, program.id)
        assertEquals(5011, block?.id)
        assertEquals(50113, day?.id)
        // week 5 starts the second block
        assertEquals(5012, EventCache.findCurrentProgramBlock(start, daysLater(28), 501)?.second?.id)
        // a start after the current day, or an unknown program, finds nothing
        assertNull(EventCache.findCurrentProgramBlock(daysLater(3), start, 501))
        assertNull(EventCache.findCurrentProgramBlock(start, daysLater(1), 4242))
    }
}

package org.mellevan.core

import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.mellevan.Backend
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.idleUntil
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.mellevan.model.Session
import org.mellevan.model.Units
import org.mellevan.util.Cookies
import org.robolectric.RobolectricTestRunner
import java.util.Date
import java.util.UUID

/** The app's Api, Session and Content against the stub backend and CDN. */
@RunWith(RobolectricTestRunner::class)
class ApiTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() = Backend.start()
        @AfterClass @JvmStatic fun stopBackend() = Backend.stop()
    }

    private val api by lazy { appGet<Api>() }
    private val session by lazy { appGet<Session>() }

    @After
    fun tearDown() = stopKoin()

    private fun register(): String {
        val email = "user-${UUID.randomUUID()}@example.com"
        val registered = call { api.registerWithPassword(email, "secret-1", it) }
        assertEquals(listOf("complete", "empty"), registered.calls)
        return email
    }

    @Test
    fun registersLogsInAndPatchesTheProfile() {
        val email = register()
        assertTrue(session.isAuthorized)
        assertEquals(email, call { api.fetchUser(it) }.user?.email)

        val patched = call {
            api.updateProfile("Ada", null, null, null, 61.8, 165.4, null, null, 9000, Units.Australian, false, it)
        }.user!!
        assertEquals(listOf("Ada", 61.0, 165.0, 9000, Units.Australian), listOf(patched.name, patched.weight, patched.height, patched.mySteps, patched.units))
        assertEquals(null, call { api.resetCalories2(it) }.user?.myCalories)

        // a wrong password reaches onError with the server's message
        session.authorizationKey = ""
        val refused = call { api.login2(email, "wrong", it) }
        assertEquals("Unable to log in with provided credentials.", refused.error?.message)
        assertEquals(listOf("complete", "empty"), call { api.login2(email, "secret-1", it) }.calls)
        assertTrue(session.isAuthorized)
    }

    @Test
    fun eventsAreAddedUpdatedDeletedAndFetchedByRange() {
        register()
        val now = System.currentTimeMillis() / 1000
        val weight = Event(timestamp = now, eventTypeId = EventType.WeightNoted.value, weight = 70)
        call { api.addEvent2(weight, it) }
        call { api.addEvent2(Event(timestamp = now - 10 * 86400, eventTypeId = EventType.WeightNoted.value, weight = 72), it) }

        val today = call { api.fetchEvents(Date(), Date(), it) }.events!!
        assertEquals(listOf(70L), today.map { it.weight })

        call { api.updateEvent(weight, EventType.WeightNoted.value, Event(timestamp = now, eventTypeId = EventType.WeightNoted.value, weight = 69), it) }
        assertEquals(listOf(69L), call { api.fetchEvents(Date(), Date(), it) }.events!!.map { it.weight })

        call { api.deleteEvent(weight, it) }
        assertEquals(0, call { api.fetchEvents(Date(), Date(), it) }.events!!.size)
        assertEquals(1, call { api.fetchEvents(Date(now * 1000 - 11 * 86_400_000L), Date(), it) }.events!!.size)
    }

    @Test
    fun searchesFoodsAndFetchesFoodInfo() {
        register()
        val found = call { api.searchFood("banana", 10, it) }.foods!!
        assertTrue(found.items.isNotEmpty())
        val banana = found.items.first()
        val info = call { api.fetchFoodInfo(banana.id, it) }.foodInfo!!
        assertTrue(info.weights.isNotEmpty())
        assertEquals("Not found.", call { api.fetchFoodInfo(-1, it) }.error?.message)
    }

    @Test
    fun checksAndAppliesAnInviteCodeAndSubscribesToAFoodPlan() {
        register()
        val code = call { api.fetchUser(it) }.user!!.inviteCode
        session.authorizationKey = ""
        register()

        assertNotEquals(null, call { api.checkInviteCode2("NOPE0000", it) }.error)
        assertEquals(listOf("complete", "empty"), call { api.checkInviteCode2(code, it) }.calls)
        assertEquals(listOf("complete", "user"), call { api.applyInviteCode2(code, it) }.calls)

        assertEquals(301, call { api.subscribeMealPlan2(301, it) }.user?.mealplanId)
        assertEquals(null, call { api.unsubscribeMealPlan2(it) }.user?.mealplanId)
    }

    @Test
    fun refreshesCdnCookiesThenLoadsTheContentPackageFromTheCdn() {
        register()
        var refreshed = false
        session.cookies.refresh(object : Cookies.Listener {
            override fun onRefreshed() { refreshed = true }
            override fun onError(error: Throwable) = throw error
        })
        idleUntil { refreshed }

        val content = appGet<Content>()
        assertEquals(emptyList<Any>(), content.foodPlans)
        val downloaded = call { content.downloadContent(it) }
        assertEquals("empty", downloaded.calls.last())
        assertEquals(listOf("Standard", "Vegetarian", "Vegan"), content.foodPlans.map { it.name })
    }

    @Test
    fun aReceiptIsNotVerified() {
        register()
        val answer = call { api.verifyReceipt("{\"purchaseToken\":\"t\",\"productId\":\"p\"}", listOf("{}"), it) }
        assertEquals(false, answer.verified?.first)
    }
}

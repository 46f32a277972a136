package org.mellevan.core

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.mellevan.appGet
import org.mellevan.model.Profile
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    @After
    fun tearDown() = stopKoin()

    private class Recording(val name: String, val seen: MutableList<String>) : Analytics.Listener {
        override fun trackScreen(screen: String, properties: Map<String, Any>) { seen += "$name screen $screen" }
        override fun trackEvent(category: String, action: String, properties: Map<String, Any>) { seen += "$name $category/$action $properties" }
        override fun sendData(token: String, data: ByteArray) {}
        override fun logError(error: Throwable) { seen += "$name error ${error.message}" }
        override fun identify(profile: Profile) { seen += "$name identify ${profile.email}" }
        override fun setEnabled(enabled: Boolean) {}
    }

    @Test
    fun fansEachCallOutToEveryProviderInOrder() {
        val analytics = appGet<Analytics>()
        // the app's own nine providers take an event and an identity
        analytics.trackEvent(Analytics.Category.Diary, Analytics.Event.WaterConsumed, mapOf("cups" to 2))
        analytics.identify(Profile(id = "7", email = "ada@example.com", name = "Ada"))

        val seen = mutableListOf<String>()
        analytics.setProviders(listOf(Recording("one", seen), Recording("two", seen)))
        analytics.trackEvent(Analytics.Category.Diary, Analytics.Event.WaterConsumed, mapOf("cups" to 2))
        analytics.trackScreen("DiaryFragment")
        analytics.logError(Throwable("offline"))
        assertEquals(listOf(
            "one diary/Water Consumed {cups=2}", "two diary/Water Consumed {cups=2}",
            "one screen DiaryFragment", "two screen DiaryFragment",
            "one error offline", "two error offline"), seen)
    }
}

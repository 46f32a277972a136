package com.moengage.core

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import com.moengage.core.analytics.AnalyticsHelper
import com.moengage.core.attribute.AttributeManager
import com.moengage.core.model.RemoteConfig
import com.moengage.core.model.TrafficSource
import com.moengage.inapp.InAppEvaluator
import com.moengage.inapp.data.DelayInfo
import com.moengage.inapp.data.meta.CampaignEntry
import com.moengage.inapp.data.meta.CampaignMeta
import com.moengage.inapp.data.meta.CampaignState
import com.moengage.inapp.model.enums.EvaluationStatusCode
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.mellevan.appGet
import org.mellevan.core.Analytics
import org.mellevan.model.Profile
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The MoEngage SDK fragments' own rules, on the stand-ins of the SDK around them. */
@RunWith(RobolectricTestRunner::class)
class MoEngageFragmentsTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    private fun fields(source: TrafficSource?): Map<String, String> =
        TrafficSource.trafficSourceToJson3(source)!!.let { json -> json.keys().asSequence().associateWith { json.getString(it) } }

    @Test
    fun trafficSourceReadsUtmParametersFromADeepLinkAndFromAPush() {
        val helper = AnalyticsHelper.getInstance(context)
        val link = "mellevan://diary?utm_source=newsletter&utm_medium=email&utm_campaign=spring"
        helper.onAppOpen(Robolectric.buildActivity(Activity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).get())
        assertEquals(mapOf("source" to "newsletter", "medium" to "email", "campaign_name" to "spring", "source_url" to link),
            fields(helper.currentSession.b()))

        // a push's web URL comes first; without one, the push payload's own keys
        val url = "https://mellevan.org/offer?utm_source=push&utm_campaign=winback"
        helper.onNotificationClicked(context, Bundle().apply { putString("moe_webUrl", url); putString("utm_source", "ignored") }, false)
        assertEquals(mapOf("source" to "push", "campaign_name" to "winback", "source_url" to url), fields(helper.currentSession.b()))
        helper.onNotificationClicked(context, Bundle().apply { putString("utm_source", "reminder"); putString("utm_term", "water") }, false)
        assertEquals(mapOf("source" to "reminder", "term" to "water"), fields(helper.currentSession.b()))
    }

    @Test
    fun remoteConfigParsesTheServerFlagsAndKeepsDefaultsForKeysLeftOut() {
        val config = RemoteConfig.parseConfigResponse(JSONObject(
            """{"m_s_t": 1800, "a_s": "blocked", "i_s": "paused", "f_e": ["diary_opened"], "b_uid_r": ["", "^test-.*"], "u_a_c_t": 60}"""))!!
        assertEquals(1800000L, config.sessionTimeout)
        assertFalse(config.attributeTrackingEnabled)
        assertTrue(config.inAppEnabled)
        assertEquals(setOf("diary_opened"), config.filteredEvents)
        assertEquals(listOf("^test-.*"), config.uniqueIdRules)
        assertEquals(60000L, config.userActionCacheTime)
        assertEquals(30, config.batchSize)
        assertEquals(1800000L, config.sessionIdleTime)

        assertEquals(RemoteConfig(), RemoteConfig.parseConfigResponse(JSONObject("""{"m_s_t": 0}""")))
        assertNull(RemoteConfig.parseConfigResponse(JSONObject("""{"e_b_c": "many"}""")))
    }

    @Test
    fun inAppEvaluatorRefusesExpiredCappedAndTooSoonCampaignsAndAcceptsOneOnItsScreen() {
        fun campaign(expiry: Long = 10_000, maxCount: Long = 3, minimumDelay: Long = 0, shown: Long = 0, lastShown: Long = 0) =
            CampaignEntry(
                CampaignMeta("c1", expiry, CampaignMeta.DeliveryControl(false, CampaignMeta.FrequencyCapping(false, maxCount, minimumDelay)),
                    CampaignMeta.DisplayControl(CampaignMeta.Rules("MainActivity", null))),
                CampaignState(shown, lastShown, false))
        fun evaluate(entry: CampaignEntry, screen: String = "MainActivity") =
            InAppEvaluator().isCampaignEligibleForDisplay(entry, null, screen, DelayInfo(0, 0, 5_000))

        assertEquals(EvaluationStatusCode.EXPIRY, evaluate(campaign(expiry = 4_999)))
        assertEquals(EvaluationStatusCode.MAX_COUNT, evaluate(campaign(shown = 3)))
        assertEquals(EvaluationStatusCode.CAMPAIGN_DELAY, evaluate(campaign(minimumDelay = 1_000, lastShown = 4_500)))
        assertEquals(EvaluationStatusCode.INVALID_SCREEN, evaluate(campaign(), "DiaryActivity"))
        assertEquals(EvaluationStatusCode.SUCCESS, evaluate(campaign(minimumDelay = 1_000, shown = 2, lastShown = 4_000)))
    }

    @Test
    fun attributeManagerDoesNotSendAnUnchangedAttributeTwice() {
        fun sent(name: String) = t.a(context).events.count { it.eventName == "EVENT_ACTION_USER_ATTRIBUTE" && JSONObject(it.details).has(name) }
        t.a(context).clearEvents() // what other tests' signed-in users queued in this JVM
        val manager = AttributeManager(context)
        manager.trackUserAttribute(JSONObject().put("plan", "yoga"))
        manager.trackUserAttribute(JSONObject().put("plan", "yoga"))
        assertEquals(1, sent("plan"))
        manager.trackUserAttribute(JSONObject().put("plan", "gym"))
        assertEquals(2, sent("plan"))

        // the app's MoEngage provider hands its user attributes and events on to the same managers
        val analytics = appGet<Analytics>()
        val profile = Profile(id = "moe-1", email = "moe@example.com", name = "Moe Test")
        analytics.identify(profile)
        analytics.identify(profile)
        assertEquals(1, sent("USER_ATTRIBUTE_USER_EMAIL"))
        analytics.trackEvent(Analytics.Category.Diary, Analytics.Event.WaterConsumed, mapOf("cups" to 2))
        assertTrue(t.a(context).events.any { it.eventName == "Water Consumed" && JSONObject(it.details).getInt("cups") == 2 })
    }

    @Test
    fun fileManagerSavesAndDeletesFilesUnderItsFolder() {
        val files = FileManager(context)
        val folder = File(context.filesDir, "moengage")
        assertTrue(folder.isDirectory)
        val gif = files.saveGifFile("inapp", "banner.gif", "GIF89a".byteInputStream())
        assertEquals(File(folder, "inapp/banner.gif").path, gif.path)
        assertEquals("GIF89a", gif.readText())
        files.saveImageFile2("inapp", "icon.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        assertTrue(files.fileExists("inapp", "icon.png"))

        files.deleteDirectory("inapp")
        assertFalse(files.doesDirectoryExist("inapp"))
        assertTrue(folder.isDirectory)
    }
}

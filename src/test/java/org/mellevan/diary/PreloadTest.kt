package org.mellevan.diary

import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.buyInTestStore
import com.google.protobuf.CodedOutputStream
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.mellevan.Backend
import org.mellevan.MainActivity
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.idleUntil
import org.mellevan.model.Session
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The start of a signed-in user: the preload screen's subscription check picks where the app goes. */
@RunWith(RobolectricTestRunner::class)
class PreloadTest {
    companion object {
        @BeforeClass @JvmStatic fun start() { Backend.start() }
        @AfterClass @JvmStatic fun stop() { Backend.stop() }
    }

    @After
    fun tearDown() {
        BillingClient.TestStore.reset()
        endDiaryTest()
    }

    /**
     * Starts the app and returns its navigation once the check has set the onboarding graph. The screens the check
     * sends to belong to onboarding; the test stops as soon as MainActivity's switch has set that graph with the
     * screen as its start.
     */
    private fun startedApp(): NavController {
        val app = Robolectric.buildActivity(MainActivity::class.java).create()
        val nav = (app.get().supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
        assertEquals(R.id.preloadContentFragment, nav.currentDestination?.id)
        app.start().resume().visible()
        idleUntil { nav.graph.id == R.id.onboarding }
        app.pause().stop().destroy()
        return nav
    }

    @Test
    fun theSubscriptionCheckRoutesToSubscribeResubscribeOrTheEndedChallenge() {
        signedInUser()
        assertEquals(R.id.subscribeFragment, startedApp().graph.startDestination)

        val receipt = "{\"productId\":\"org.mellevan.subscription.monthly\",\"purchaseToken\":\"token-1\",\"purchaseTime\":1}"
        buyInTestStore(receipt)
        assertEquals(R.id.resubscribeFragment, startedApp().graph.startDestination)

        BillingClient.TestStore.reset()
        endedChallenge(2001)
        signedInUser()
        appGet<Session>().profile.challenges = listOf(2001)
        assertEquals(R.id.resubscribeEightWeekChallengeExpired, startedApp().graph.startDestination)
    }

    /** A downloaded content package (the bundled one plus a challenge that ended yesterday), which the app prefers. */
    private fun endedChallenge(id: Int) {
        val app = RuntimeEnvironment.getApplication()
        val ended = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(System.currentTimeMillis() - 86_400_000L))
        val challenge = ByteArrayOutputStream().also {
            CodedOutputStream.newInstance(it).apply { writeInt32(1, id); writeString(2, "Ended Challenge"); writeInt32(3, 601); writeString(5, ended); flush() }
        }.toByteArray()
        val extra = ByteArrayOutputStream().also { CodedOutputStream.newInstance(it).apply { writeByteArray(14, challenge); flush() } }.toByteArray()
        app.openFileOutput("content.pb", 0).use { it.write(app.assets.open("content.pb").readBytes() + extra) }
    }
}

package org.mellevan.handler

import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.buyInTestStore
import com.google.protobuf.CodedOutputStream
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.mellevan.Backend
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.core.Api
import org.mellevan.idleUntil
import org.mellevan.loadContent
import org.mellevan.model.Session
import org.mellevan.util.Destination
import org.mellevan.util.DestinationListener
import org.mellevan.view.BaseFragment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** The subscription gate, with the store stand-in unpaid unless a test fills it. */
@RunWith(RobolectricTestRunner::class)
class BillingHandlerTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() = Backend.start()
        @AfterClass @JvmStatic fun stopBackend() = Backend.stop()
    }

    /** Where a fragment of the app sends its destinations. */
    class Host : FragmentActivity(), DestinationListener {
        val destinations = mutableListOf<Destination>()
        override fun onDestinationSelected(destination: Destination) { destinations += destination }
    }

    private val session by lazy { appGet<Session>() }

    @After
    fun tearDown() {
        BillingClient.TestStore.reset()
        stopKoin()
    }

    /** A signed-in member of the given challenges, with content that holds a challenge ending at [challengeEnd]. */
    private fun member(challenges: List<Int>, challengeEnd: Date? = null) {
        call { appGet<Api>().registerWithPassword("gate-${UUID.randomUUID()}@example.com", "secret-1", it) }
        session.profile.challenges = challenges
        if (challengeEnd != null) {
            val app = RuntimeEnvironment.getApplication()
            val bundled = app.assets.open("content.pb").readBytes()
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val extra = ByteArrayOutputStream().also { bytes ->
                val challenge = ByteArrayOutputStream().also {
                    CodedOutputStream.newInstance(it).apply {
                        writeInt32(1, 2001); writeString(2, "Short Challenge"); writeInt32(3, 601)
                        writeString(5, format.format(challengeEnd)); flush()
                    }
                }.toByteArray()
                CodedOutputStream.newInstance(bytes).apply { writeByteArray(14, challenge); flush() }
            }.toByteArray()
            // a downloaded package larger than the bundled one is the one the app loads
            app.openFileOutput("content.pb", 0).use { it.write(bundled + extra) }
        }
        loadContent()
    }

    private fun gate(): List<Destination> {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = BaseFragment()
        host.supportFragmentManager.beginTransaction().add(fragment, "gate").commitNow()
        BillingHandler(fragment).onPause()
        idleUntil { host.destinations.isNotEmpty() }
        return host.destinations
    }

    private fun daysFromNow(days: Int) = Date(System.currentTimeMillis() + days * 86_400_000L)

    @Test
    fun aUserWithoutASubscriptionIsSentToSubscribe() {
        member(emptyList())
        assertEquals(listOf(Destination.Subscribe), gate())
    }

    @Test
    fun aLapsedChallengeMemberIsSentToResubscribeAfterTheServerRefusesTheReceipt() {
        member(listOf(1002))
        assertEquals(listOf(Destination.Resubscribe), gate())
    }

    @Test
    fun aChallengeMemberInsideTheGraceWindowSeesTheGraceScreen() {
        member(listOf(2001), challengeEnd = daysFromNow(5))
        assertEquals(listOf(Destination.EightWeekChallengeResubscribeDuringGracePeriod), gate())
    }

    @Test
    fun aChallengeMemberAfterTheChallengeSeesTheExpiredScreen() {
        member(listOf(2001), challengeEnd = daysFromNow(-1))
        assertEquals(listOf(Destination.EightWeekChallengeResubscribeExpired), gate())
    }

    @Test
    fun aPaidSubscriptionHasItsReceiptRefusedByTheServerAndIsSentToResubscribe() {
        val receipt = "{\"productId\":\"org.mellevan.subscription.monthly\",\"purchaseToken\":\"token-1\",\"purchaseTime\":1}"
        buyInTestStore(receipt)
        member(emptyList())
        assertEquals(listOf(Destination.Resubscribe), gate())
    }
}

package org.mellevan.referrals

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.diary.MainScreenTest
import org.mellevan.food.answerDialog
import org.mellevan.food.row
import org.mellevan.idleUntil
import org.mellevan.model.Session
import org.mellevan.onboarding.dialog
import org.mellevan.onboarding.text
import org.mellevan.profile.openProfileTab
import org.mellevan.profile.screen
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The referrals jobs, each from the app's start for a signed-in user against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ReferralsJobsTest : MainScreenTest() {
    @Test
    fun theReferralsScreenSharesTheInviteCodeTheServerHolds() {
        app = startSignedIn()
        val credit = activity.openProfileTab().requireView().findViewById<View>(R.id.referralsView)
        assertEquals("Get \$10 credit", credit.text(R.id.textView))
        credit.performClick()
        val links = activity.screen<ReferralsFragment>().inner<LinksFragment>()
        val code = appGet<Session>().profile.inviteCode
        assertEquals(8, code.length)
        assertEquals(listOf("Get \$10 credit", code), listOf(links.requireView().text(R.id.headerTextView), links.requireView().text(R.id.shareButton)))
        links.requireView().findViewById<View>(R.id.shareButton).performClick()
        val chooser = startedActivity()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain"), listOf(share.action, share.type))
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("invite code $code and get \$10"))
    }

    @Test
    fun creditsListTheServersCodeWhichIsCopiedAndOpensTheShop() {
        app = startSignedIn("Ada", invitedBy = "Grace")
        val referrals = activity.openReferrals()
        referrals.inner<LinksFragment>().tapSetting("My credit")
        val credits = referrals.inner<CreditFragment>()
        val referFriend = referrals.requireView().findViewById<View>(R.id.referFriendButton)
        assertEquals(View.VISIBLE, referFriend.visibility)
        val row = credits.requireView().findViewById<RecyclerView>(R.id.couponRecyclerView).row(0)
        val code = row.text(R.id.codeTextView)
        assertTrue(code.startsWith("REF-"))
        assertEquals(listOf("\$10", "For joining with Grace"), listOf(row.text(R.id.amountValue), row.text(R.id.headerTextView)))

        row.findViewById<View>(R.id.copyButton).performClick()
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(code, clip.getItemAt(0).text.toString())
        assertEquals("Promo code copied", activity.dialog().text(R.id.titleTextView))
        activity.answerDialog(R.id.positiveButton)
        assertEquals(Uri.parse("https://example.com/saski/discount/$code"), startedActivity().data)

        // the refer-friend button leads back to the invite link
        referFriend.performClick()
        referrals.inner<LinksFragment>()
        assertEquals(View.GONE, referFriend.visibility)
    }

    @Test
    fun theReferralTermsOpenInTheBrowser() {
        app = startSignedIn()
        (activity.openReferrals().inner<LinksFragment>()).tapSetting("Terms and conditions")
        val terms = startedActivity()
        assertEquals(listOf(Intent.ACTION_VIEW, Uri.parse("https://example.com/referral-terms")), listOf(terms.action, terms.data))
    }

    @Test
    fun thePromptOpensOnceFromTheSecondWeekOfAProgramAndMaybeLaterClosesIt() {
        app = startSignedIn { session -> session.updateProfile(session.profile.apply { programStartDate = Date(System.currentTimeMillis() - 8 * DAY) }) }
        // the main screen asks for it as it opens
        val prompt = startedActivity()
        assertEquals(ReferralsActivity::class.java.name, prompt.component!!.className)
        idleUntil { appGet<Session>().preferences.getBoolean("referrals_cta_shown", false) }
        ActivityScenario.launch<ReferralsActivity>(prompt).use { scenario ->
            scenario.onActivity { activity ->
                idleUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
                val host = activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as androidx.navigation.fragment.NavHostFragment
                assertEquals(R.id.modalReferralsFragment, host.navController.currentDestination!!.id)
                activity.onBackPressedDispatcher.onBackPressed()
                idleUntil { activity.supportFragmentManager.fragments.any { it is org.mellevan.view.TammyFitDialogFragment && it.isResumed } }
                val maybeLater = activity.supportFragmentManager.fragments.last { it is org.mellevan.view.TammyFitDialogFragment }
                assertEquals("Maybe later", maybeLater.requireView().text(R.id.titleTextView))
                assertFalse(activity.isFinishing)
                maybeLater.requireView().findViewById<View>(R.id.positiveButton).performClick()
                assertTrue(activity.isFinishing)
            }
        }
    }

    private companion object {
        const val DAY = 24 * 60 * 60 * 1000L
    }
}

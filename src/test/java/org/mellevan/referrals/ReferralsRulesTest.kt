package org.mellevan.referrals

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.diary.MainScreenTest
import org.mellevan.food.row
import org.mellevan.idleUntil
import org.mellevan.model.InviteStatus
import org.mellevan.model.Session
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The rules the referrals screens rest on: which credits are listed and how, and when the prompt opens. */
@RunWith(RobolectricTestRunner::class)
class ReferralsRulesTest : MainScreenTest() {
    @Test
    fun theCreditListShowsUnusedCreditsOnlyColouredByWhoseInviteItWasElseOneZeroRow() {
        app = startSignedIn()
        val referrals = activity.openReferrals()
        referrals.inner<LinksFragment>().tapSetting("My credit")
        val credits = referrals.inner<CreditFragment>()
        val list = credits.requireView().findViewById<RecyclerView>(R.id.couponRecyclerView)
        // a user without credits on the server: one placeholder row
        assertEquals(listOf(1, "\$0"), listOf(list.adapter!!.itemCount, list.row(0).text(R.id.amountValue)))

        // status 0 Unused, 1 Used, 2 unknown; invite type 0 the user's own invite, 1 another's
        credits.adapter.setItems(listOf(
            InviteStatus("A-USED", 10, "Ann", 0, 1), InviteStatus("B-MINE", 10, "Bob", 0, 0),
            InviteStatus("C-ODD", 10, "Cy", 1, 2), InviteStatus("D-JOIN", 15, "Dee", 1, 0)))
        idleUntil { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        val rows = (0..1).map { list.row(it) }
        assertEquals(listOf("B-MINE", "D-JOIN"), rows.map { it.text(R.id.codeTextView) })
        assertEquals(listOf("For inviting Bob", "For joining with Dee"), rows.map { it.text(R.id.headerTextView) })
        assertEquals(listOf("\$10", "\$15"), rows.map { it.text(R.id.amountValue) })
        assertEquals(listOf(R.drawable.green_circle, R.drawable.red_circle),
            rows.map { shadowOf(it.findViewById<android.view.View>(R.id.amountContainer).background).createdFromResId })

        credits.adapter.setItems(listOf(InviteStatus("A-USED", 10, "Ann", 0, 1)))
        idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals("\$0", list.row(0).text(R.id.amountValue))
    }

    @Test
    fun thePromptOpensOnlyOnceAndWithTheDateCheckOnlyFromAProgramsOrFoodPlansSecondWeek() {
        app = startSignedIn()
        val session = appGet<Session>()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        fun daysAgo(days: Int) = Date(System.currentTimeMillis() - days * 24 * 60 * 60 * 1000L)
        fun noPromptAfterItsDelay() {
            Thread.sleep(2500)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertNull(app.nextStartedActivity)
        }
        // with the date check: neither started, then both in their first week
        ReferralsActivity.showReferralsPromptIfNeeded(activity, true)
        session.updateProfile(session.profile.apply { programStartDate = daysAgo(6); mealPlanStartDate = daysAgo(1) })
        ReferralsActivity.showReferralsPromptIfNeeded(activity, true)
        noPromptAfterItsDelay()
        assertFalse(session.preferences.getBoolean("referrals_cta_shown", false))

        // a food plan in its second week is enough
        session.updateProfile(session.profile.apply { mealPlanStartDate = daysAgo(7) })
        ReferralsActivity.showReferralsPromptIfNeeded(activity, true)
        assertEquals(ReferralsActivity::class.java.name, startedActivity().component!!.className)
        idleUntil { session.preferences.getBoolean("referrals_cta_shown", false) }

        // once shown, never again, with or without the date check
        ReferralsActivity.showReferralsPromptIfNeeded(activity, false)
        ReferralsActivity.showReferralsPromptIfNeeded(activity, true)
        noPromptAfterItsDelay()
        assertTrue(session.preferences.getBoolean("referrals_cta_shown", false))
    }
}

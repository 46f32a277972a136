package org.mellevan.onboarding

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.login.LoginResult
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.mellevan.Backend
import org.mellevan.MainActivity
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.core.Api
import org.mellevan.idleUntil
import org.mellevan.model.Activity
import org.mellevan.model.Gender
import org.mellevan.model.Goal
import org.mellevan.model.Session
import org.mellevan.model.Units
import org.mellevan.util.Destination
import org.mellevan.view.BirthdayPicker
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.GregorianCalendar
import java.util.UUID

/** The onboarding jobs, each from the app's start against the stub server, with the store stand-in unpaid. */
@RunWith(RobolectricTestRunner::class)
class OnboardingJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
        @AfterClass @JvmStatic fun stop() = Backend.stop()
    }

    private val session by lazy { appGet<Session>() }

    @After
    fun tearDown() = stopKoin()

    private fun launch(job: (MainActivity) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { it.onActivity(job) }
    }

    private fun MainActivity.products(): List<String> {
        val list = findViewById<RecyclerView>(R.id.productsRecyclerView)
        idleUntil { list.childCount == 3 && supportFragmentManager.fragments.none { it is org.mellevan.view.LoadingDialogFragment } }
        return (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.priceTextView).text.toString() }
    }

    /** The custom view a picker dialog shows. */
    private inline fun <reified V : View> MainActivity.pick(field: Int, set: V.() -> Unit) {
        click(field)
        dialog().apply {
            (requireView().findViewById<ViewGroup>(R.id.customViewLayout).getChildAt(0) as V).set()
            press(R.id.positiveButton)
        }
    }

    @Test
    fun signUpByEmailRegistersSavesTheNameAndEmailAndOpensThePaywall() = launch { activity ->
        val email = "new-${UUID.randomUUID()}@example.com"
        activity.signUpToPaywall("Ada", email)
        assertTrue(session.isAuthorized)
        assertEquals(listOf("Ada", email), listOf(session.profile.firstName, session.profile.email))
        assertEquals("Ada", call { appGet<Api>().fetchUser(it) }.user?.name)
    }

    @Test
    fun signInByEmailShowsTheServersErrorThenLeadsToTheWizardOrToPreload() {
        val bare = account()
        val measured = account {
            call { r -> it.updateProfile(null, null, Date(0), Gender.Female, 60.0, 165.0, Activity.Active, Goal.Lose, null, Units.Australian, false, r) }
        }
        fun MainActivity.signIn(email: String, password: String) {
            type(R.id.emailEditText, email)
            type(R.id.passwordEditText, password)
            click(R.id.logInButton)
        }
        launch { activity ->
            activity.click(R.id.logInButton)
            activity.at(R.id.signInFragment)
            activity.signIn(bare, "wrong-password")
            activity.dialog().apply {
                assertEquals("Unable to log in with provided credentials.", text(R.id.messageTextView))
                press(R.id.positiveButton)
            }
            activity.signIn(bare, "secret-12")
            activity.at(R.id.onboardFragment)
        }
        session.logout()
        launch { activity ->
            activity.click(R.id.logInButton)
            activity.at(R.id.signInFragment)
            // -> preload, now in the build: its subscription check (the store unpaid) goes on to Subscribe
            activity.signIn(measured, "secret-12")
            idleUntil { activity.appNav().graph.let { it.id == R.id.onboarding && it.startDestination == R.id.subscribeFragment } }
        }
    }

    @Test
    fun facebookSignUpAndSignInFollowTheLoginCallbackFromAnAccessToken() {
        val id = UUID.randomUUID().toString()
        val token = AccessToken("token-$id", "000000000000000", "fb-$id", listOf("public_profile", "email"), null, null, null, null, null, null)
        val login = LoginResult(token, setOf("public_profile", "email"), emptySet())
        // the Graph API's answer to the sign-up's request for the user's name and email
        FacebookGraph.answerMe("""{"id":"fb-$id","name":"Grace Hopper","email":"grace-$id@example.com"}""")
        @Suppress("UNCHECKED_CAST")
        fun MainActivity.facebook() = screen()!!.let { screen ->
            screen.javaClass.getDeclaredField("facebook").apply { isAccessible = true }.get(screen) as FacebookCallback<LoginResult>
        }
        launch { activity ->
            activity.click(R.id.createAccountButton)
            activity.at(R.id.legalFragment)
            listOf(R.id.ageCheckBox, R.id.privacyCheckBox, R.id.termsCheckBox).forEach { activity.click(it) }
            activity.click(R.id.continueButton)
            activity.at(R.id.signUpFragment)
            activity.facebook().onSuccess(login)
            activity.at(R.id.paywallFragment)
            assertEquals(listOf("Grace Hopper", "grace-$id@example.com"), listOf(session.profile.firstName, session.profile.email))
        }
        session.logout()
        launch { activity ->
            activity.click(R.id.logInButton)
            activity.at(R.id.signInFragment)
            activity.facebook().onSuccess(login)
            // the same token signs in to the same account, which has no body details yet
            activity.at(R.id.onboardFragment)
            assertEquals("grace-$id@example.com", session.profile.email)
        }
    }

    @Test
    fun forgotPasswordRequestsTheResetAndTheInboxShowsTheEmail() = launch { activity ->
        val email = "forgot-${UUID.randomUUID()}@example.com"
        activity.click(R.id.logInButton)
        activity.at(R.id.signInFragment)
        activity.click(R.id.contactSupportButton)
        activity.at(R.id.forgotPasswordFragment)
        activity.type(R.id.emailEditText, email)
        activity.click(R.id.sendPasswordResetLinkButton)
        activity.at(R.id.inboxFragment)
        assertEquals("We just sent an email to $email with a link to reset your password.", activity.text(R.id.textView))
        activity.click(R.id.returnButton)
        activity.at(R.id.signInFragment)
    }

    @Test
    fun thePaywallListsTheStoresPlansCannotBuyOrRestoreUnpaidAndSignsOutOnClose() = launch { activity ->
        activity.signUpToPaywall("Ada", "paywall-${UUID.randomUUID()}@example.com")
        assertEquals(listOf("\$119.99", "\$49.99", "\$19.99"), activity.products())
        assertEquals("Select a plan: \$119.99 (\$0.33 a day)", activity.text(R.id.subtitleTextView))
        // buying: the store's purchase flow ends without a purchase, so the paywall stays
        activity.click(R.id.continueButton)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.paywallFragment, activity.welcome().currentDestination?.id)
        // restoring: the store holds no purchase history
        activity.click(R.id.rightMenuButton)
        activity.dialog().apply {
            assertEquals("No purchases were found for this account.", text(R.id.messageTextView))
            press(R.id.positiveButton)
        }
        // closing asks first, then signs out and starts again from the welcome screen
        activity.click(R.id.closeMenuButton)
        activity.dialog().apply {
            assertEquals("Not ready yet?", text(R.id.titleTextView))
            press(R.id.positiveButton)
        }
        activity.at(R.id.splashFragment)
        assertFalse(session.isAuthorized)
    }

    @Test
    fun theInviteCodeIsCheckedWithTheServerAndAppliedOnTheWayToTheWizard() {
        lateinit var code: String
        account { code = call { r -> it.fetchUser(r) }.user!!.inviteCode }
        launch { activity ->
            activity.signUpToPaywall("Ada", "invited-${UUID.randomUUID()}@example.com")
            activity.products()
            // the paywall's way on after a purchase, which the unpaid store never completes
            activity.welcome().navigate(PaywallFragmentDirections.actionPaywallFragmentToInviteCodeFragment())
            activity.at(R.id.inviteCodeFragment)
            val field = activity.findViewById<View>(R.id.couponInputView).findViewById<EditText>(R.id.editText)
            field.setText("NOSUCHCODE")
            idleUntil { activity.findViewById<View>(R.id.circleImageView).isShown }
            assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.skipButton, R.id.continueButton).map { activity.findViewById<View>(it).visibility })
            field.setText(code)
            idleUntil { activity.findViewById<View>(R.id.continueButton).isShown }
            assertEquals(View.GONE, activity.findViewById<View>(R.id.skipButton).visibility)
            activity.click(R.id.continueButton)
            activity.at(R.id.onboardFragment)
        }
    }

    @Test
    fun theWizardIsWhereASignedInUserWithoutBodyDetailsStartsAndItSavesTheProfileOnReachingResults() {
        call { appGet<Api>().registerWithPassword("wizard-${UUID.randomUUID()}@example.com", "secret-12", it) }
        launch { activity ->
            activity.appAt(R.id.onboardFragment)
            activity.pick<BirthdayPicker>(R.id.dateOfBirthField) { setDate(GregorianCalendar(1990, 3, 7).time) }
            activity.pick<NumberPicker>(R.id.genderField) { value = Gender.Male.value }
            activity.click(R.id.weightUnitToggle)
            activity.pick<NumberPicker>(R.id.weightField) { value = 154 }
            activity.pick<NumberPicker>(R.id.heightField) { value = 170 }
            assertEquals(listOf("7 April 1990", "Male", "154 lb", "170 cm"),
                listOf(R.id.dateOfBirthField, R.id.genderField, R.id.weightField, R.id.heightField).map { activity.text(it) })
            activity.click(R.id.nextButton)
            activity.click(R.id.regularOption)
            activity.click(R.id.nextButton)
            activity.click(R.id.loseGoalOptionView)
            activity.click(R.id.nextButton)
            // reaching the results saves the details; the server answers with the energy target
            idleUntil { session.profile.calories > 0 && activity.text(R.id.energyTextView) != "0" }
            val profile = session.profile
            assertEquals(listOf(69.0, 170.0, Gender.Male, Activity.Active, Goal.Lose, Units.Us),
                listOf(profile.weight, profile.height, profile.genderType, profile.activity, profile.goal, profile.units))
            assertEquals("Your daily calories and macros", activity.text(R.id.headerTextView))
            assertEquals(profile.calories.toString(), activity.text(R.id.energyTextView))
            assertTrue(activity.text(R.id.valueTextView).endsWith("%)"))
            assertEquals("Finish", activity.text(R.id.nextButton))
            activity.switchesTo(R.id.core, R.id.preloadContentFragment) { activity.click(R.id.nextButton) }
        }
    }

    @Test
    fun subscribeResubscribeAndTheChallengeScreensOpenFromTheirDestinations() {
        call { appGet<Api>().registerWithPassword("routes-${UUID.randomUUID()}@example.com", "secret-12", it) }
        session.updateProfile(call { appGet<Api>().registerAccount("Grace Hopper", "routes-${UUID.randomUUID()}@example.com", it) }.user!!)
        launch { activity ->
            activity.appAt(R.id.onboardFragment)
            activity.onDestinationSelected(Destination.Subscribe)
            activity.appAt(R.id.subscribeFragment)
            assertEquals(listOf("\$119.99", "\$49.99", "\$19.99"), activity.products())

            activity.onDestinationSelected(Destination.Resubscribe)
            activity.appAt(R.id.resubscribeFragment)
            activity.dialog().apply {
                assertEquals("Your subscription has expired", text(R.id.titleTextView))
                press(R.id.positiveButton)
            }
            activity.products()
            assertEquals(listOf("Welcome back,", "Grace"), listOf(activity.text(R.id.bannerTextView), activity.text(R.id.bannerSuffixTextView)))

            activity.onDestinationSelected(Destination.EightWeekChallengeResubscribeExpired)
            activity.appAt(R.id.resubscribeEightWeekChallengeExpired)
            activity.products()
            assertEquals(listOf("The 8-week challenge has now", "closed"), listOf(activity.text(R.id.bannerTextView), activity.text(R.id.bannerSuffixTextView)))

            activity.onDestinationSelected(Destination.EightWeekChallengeResubscribeDuringGracePeriod)
            activity.appAt(R.id.resubscribeEightWeekChallengeDuringGracePeriod)
            activity.products()
            assertEquals(View.GONE, activity.findViewById<View>(R.id.rightMenuButton).visibility)
            // back leads to the main screen
            activity.switchesTo(R.id.app, R.id.mainFragment) { activity.onBackPressedDispatcher.onBackPressed() }
        }
    }
}

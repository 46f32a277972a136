package org.mellevan.onboarding

import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.SkuDetails
import com.google.protobuf.CodedOutputStream
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.mellevan.Backend
import org.mellevan.R
import org.mellevan.appGet
import org.mellevan.call
import org.mellevan.core.Api
import org.mellevan.handler.BillingHandler
import org.mellevan.idleUntil
import org.mellevan.loadContent
import org.mellevan.model.Activity
import org.mellevan.model.Gender
import org.mellevan.model.Goal
import org.mellevan.model.Session
import org.mellevan.model.Units
import org.mellevan.referrals.pricePerDay
import org.mellevan.util.Destination
import org.mellevan.util.DestinationListener
import org.mellevan.view.BaseFragment
import org.mellevan.view.HeightImperialPickerView
import org.mellevan.view.WeightPicker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** The rules the onboarding screens rest on. */
@RunWith(RobolectricTestRunner::class)
class OnboardingRulesTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
        @AfterClass @JvmStatic fun stop() = Backend.stop()
    }

    private val session by lazy { appGet<Session>() }

    @After
    fun tearDown() = stopKoin()

    private fun show(fragment: Fragment): AppCompatActivity =
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().also {
            it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }

    @Test
    fun continueNeedsAllThreeConsentBoxes() {
        val activity = show(LegalFragment())
        val (age, privacy, terms) = listOf(R.id.ageCheckBox, R.id.privacyCheckBox, R.id.termsCheckBox).map { activity.findViewById<CheckBox>(it) }
        val next = activity.findViewById<Button>(R.id.continueButton)
        val enabled = mutableListOf(next.isEnabled)
        age.isChecked = true; terms.isChecked = true; enabled += next.isEnabled
        privacy.isChecked = true; enabled += next.isEnabled
        age.isChecked = false; enabled += next.isEnabled
        assertEquals(listOf(false, false, true, false), enabled)
    }

    @Test
    fun signUpNeedsANameAValidEmailAndAPasswordOfEightCharacters() {
        val activity = show(SignUpFragment())
        val fields = listOf(R.id.nameEditText, R.id.emailEditText, R.id.passwordEditText).map { activity.findViewById<View>(it) }
        /** What the form shows after typing [texts]: whether sign-up is enabled, and which fields show their error. */
        fun enter(vararg texts: String): Pair<Boolean, List<Boolean>> {
            fields.zip(texts).forEach { (field, text) -> field.findViewById<EditText>(R.id.editText).setText(text) }
            return activity.findViewById<Button>(R.id.logInButton).isEnabled to
                fields.map { it.findViewById<TextView>(R.id.errorTextView).visibility == View.VISIBLE }
        }
        assertEquals(false to listOf(false, false, false), enter("", "", ""))
        assertEquals(false to listOf(false, true, false), enter("Ada", "ada@example", "secret-12"))
        assertEquals(false to listOf(false, false, true), enter("Ada", "ada@example.com", "secret1"))
        assertEquals(true to listOf(false, false, false), enter("Ada", "ada@example.com", "secret12"))
        // an empty field shows no error, but the form still refuses it
        assertEquals(false to listOf(false, false, false), enter("", "ada@example.com", "secret12"))
        assertEquals("Please enter a valid email address.", fields[1].findViewById<TextView>(R.id.errorTextView).text)
    }

    @Test
    fun theWizardWillNotMoveOnPastAnEmptyOrOutOfRangeField() {
        val activity = show(OnboardFragment())
        val model = OnboardViewModel.obtain(activity)
        val next = activity.findViewById<Button>(R.id.nextButton)
        val enabled = mutableListOf(next.isEnabled)
        model.birthDate.value = Date(0); model.gender.value = Gender.Female; model.weight.value = 60.0
        enabled += next.isEnabled
        model.height.value = 165.0; enabled += next.isEnabled
        model.weight.value = null; enabled += next.isEnabled
        model.weight.value = 60.0
        next.performClick()
        // activity and goal options outside their values (1 to 4, 1 to 3) choose nothing
        enabled += next.isEnabled
        model.activity.value = Activity.findByValue(5); enabled += next.isEnabled
        model.activity.value = Activity.findByValue(4); enabled += next.isEnabled
        next.performClick()
        model.goal.value = Goal.fromValue(0); enabled += next.isEnabled
        model.goal.value = Goal.fromValue(2); enabled += next.isEnabled
        assertEquals(listOf(false, false, true, false, false, false, true, false, true), enabled)
        // the results page saves the answers; when the save fails, the wizard is back on the goal page to try again
        Backend.stop()
        try {
            next.performClick()
            idleUntil { activity.findViewById<ViewPager>(R.id.viewPager).currentItem == 2 }
        } finally {
            Backend.start()
        }
        // the pickers hold their values within range: at most 250 kg, at most 7 ft
        val weight = WeightPicker(activity, Units.Australian).apply { weightValue = 400.0 }
        val height = HeightImperialPickerView(activity).apply { this.height = 300.0 }
        assertEquals(listOf(250, 7), listOf(weight.value, height.findViewById<NumberPicker>(R.id.feetPicker).value))
    }

    private fun plan(period: String, price: String, micros: Long, trial: String = "") = SkuDetails(JSONObject(mapOf(
        "productId" to "org.mellevan.subscription.$period", "type" to "subs", "price" to price, "price_amount_micros" to micros,
        "price_currency_code" to "USD", "subscriptionPeriod" to period, "freeTrialPeriod" to trial)).toString())

    @Test
    fun thePaywallQuotesAPricePerDayAndWordsTheTrialAsTheProfileSays() {
        val yearly = plan("P1Y", "\$119.99", 119_990_000, trial = "P1W")
        val quarterly = plan("P3M", "\$49.99", 49_990_000)
        val monthly = plan("P1M", "\$19.99", 19_990_000)
        // the period's price over 365, 91 or 31 days, cut to whole micros
        assertEquals(listOf("\$0.33", "\$0.55", "\$0.64"), listOf(yearly, quarterly, monthly).map { it.pricePerDay() })

        val adapter = ProductAdapter().apply { setProducts(listOf(monthly, yearly, quarterly)) }
        assertEquals(listOf(yearly, quarterly, monthly), adapter.getProducts())
        fun row(product: SkuDetails): List<String> {
            val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
            adapter.onBindViewHolder(holder, adapter.getProducts().indexOf(product))
            return listOf(R.id.descriptionTextView, R.id.discountTextView).map { holder.itemView.findViewById<TextView>(it).text.toString() }
        }
        session.profile.usedTrial = false
        assertEquals(listOf("Select a plan: \$119.99 (\$0.33 a day)", "Choose your plan", ""),
            listOf(adapter.getSelectionTitle(yearly)) + adapter.getHeaderTitles(yearly).toList())
        assertEquals(listOf("\$119.99, billed in advance. That is \$0.33 a day. Cancel at any time.", "Most popular: save 49%"), row(yearly))

        // the profile's usedTrial flag turns the trial wording on, for the plan that has a trial
        session.profile.usedTrial = true
        assertEquals(listOf("Select a plan and start your 7-day free trial", "Start with a 7-day free trial", "free trial"),
            listOf(adapter.getSelectionTitle(yearly)) + adapter.getHeaderTitles(yearly).toList())
        assertEquals("7 days free, then \$119.99 per year. That is \$0.33 a day. Cancel at any time.", row(yearly)[0])
        assertEquals(listOf("\$49.99, billed in advance. That is \$0.55 a day. Cancel at any time.", "Save 16%"), row(quarterly))
        assertEquals("Select a plan: \$19.99 (\$0.64 a day)", adapter.getSelectionTitle(monthly))
    }

    /** Where the subscription gate sends its fragment. */
    class Host : FragmentActivity(), DestinationListener {
        val destinations = mutableListOf<Destination>()
        override fun onDestinationSelected(destination: Destination) { destinations += destination }
    }

    private fun gate(): Destination {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val fragment = BaseFragment()
        host.supportFragmentManager.beginTransaction().add(fragment, "gate").commitNow()
        BillingHandler(fragment).onPause()
        idleUntil { host.destinations.isNotEmpty() }
        return host.destinations.single()
    }

    @Test
    fun theGraceScreenShowsOnTheFirstCheckAndEveryThirdAfterUntilSignOut() {
        // a member of challenge 2001, which ends in five days (a downloaded content package larger than the bundled one)
        call { appGet<Api>().registerWithPassword("grace-${UUID.randomUUID()}@example.com", "secret-12", it) }
        val app = RuntimeEnvironment.getApplication()
        val challenge = ByteArrayOutputStream().also {
            CodedOutputStream.newInstance(it).apply {
                writeInt32(1, 2001); writeString(2, "Short Challenge"); writeInt32(3, 601)
                writeString(5, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(System.currentTimeMillis() + 5 * 86_400_000L)))
                flush()
            }
        }.toByteArray()
        val extra = ByteArrayOutputStream().also { CodedOutputStream.newInstance(it).apply { writeByteArray(14, challenge); flush() } }.toByteArray()
        app.openFileOutput("content.pb", 0).use { it.write(app.assets.open("content.pb").readBytes() + extra) }
        loadContent()
        session.profile.challenges = listOf(2001)

        val grace = Destination.EightWeekChallengeResubscribeDuringGracePeriod
        assertEquals(listOf(true, false, false, true, false), (1..5).map { gate() == grace })
        // the count is kept with the session, so signing out and in again starts it over
        val key = session.authorizationKey
        session.logout()
        session.authorizationKey = key
        session.profile.challenges = listOf(2001)
        assertEquals(grace, gate())
    }
}

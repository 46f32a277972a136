package org.mellevan.workouts

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ui.StyledPlayerView
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
import org.mellevan.core.Content
import org.mellevan.database.TammyDatabase
import org.mellevan.idleUntil
import org.mellevan.loadContent
import org.mellevan.model.EventType
import org.mellevan.model.Session
import org.mellevan.model.Units
import org.mellevan.referrals.ReferralsActivity
import org.mellevan.view.CustomViewPager
import org.mellevan.view.ProgressBarView
import org.mellevan.view.StreamVideoView
import org.mellevan.view.TammyFitDialogFragment
import org.mellevan.view.WeightPicker
import org.mellevan.workouts.view.TimerButtonView
import org.mellevan.workouts.workouts.CompleteFragment
import org.mellevan.workouts.workouts.WorkoutsNavigationFragment
import org.mellevan.workouts.workouts.YogaBlocksFragment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The workouts part driven from MainActivity against the stub server and the bundled content. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class WorkoutsTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() = Backend.start()
        @AfterClass @JvmStatic fun stopBackend() = Backend.stop()
    }

    private val session by lazy { appGet<Session>() }

    @After
    fun tearDown() {
        Executors.newSingleThreadExecutor().submit { TammyDatabase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables() }.get()
        // signed out as the app signs out, which also drops the user the analytics providers were given
        session.logout(true)
        stopKoin()
    }

    /** Runs the main looper until [done], letting frames (layout) and delayed posts happen. */
    private fun settleUntil(done: () -> Boolean) = idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

    private fun signIn() {
        call { appGet<Api>().registerWithPassword("workouts-${UUID.randomUUID()}@example.com", "secret-1", it) }
        loadContent()
    }

    /** MainActivity, a signed-in user and the content, with the workouts tab hosted as MainFragment hosts it. */
    private fun workoutsTab(challenges: List<Int> = emptyList(), followed: Pair<Int, Date>? = null, test: (MainActivity) -> Unit) {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                signIn()
                session.profile.challenges = challenges
                session.profile.programId = followed?.first
                session.profile.programStartDate = followed?.second
                activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.navHostFragment, WorkoutsNavigationFragment.newInstance()).commitNow()
                settleUntil { activity.rows(R.id.programsRecyclerView).isNotEmpty() }
                test(activity)
            }
        }
    }

    private fun FragmentActivity.rows(list: Int): List<View> = findViewById<RecyclerView>(list)?.let { recycler ->
        (0 until recycler.childCount).map { recycler.getChildAt(it) }
    } ?: emptyList()

    private fun List<View>.texts(id: Int) = map { it.findViewById<TextView>(id).text.toString() }

    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun FragmentActivity.dialog() = supportFragmentManager.fragments.filterIsInstance<TammyFitDialogFragment>().single()

    private fun FragmentActivity.dialogItem(index: Int) =
        dialog().requireView().findViewById<ViewGroup>(R.id.itemsLayout).getChildAt(index).findViewById<Button>(R.id.tammyFitDialogButton)

    @Test
    fun theWorkoutsTabListsTheChallengeProgramsAndWorkoutsAndFollowsAProgram() = workoutsTab { activity ->
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.featuredChallengeView).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.featuredSessionContainer).visibility)
        assertEquals("Learn more", activity.text(R.id.learnMoreButton))
        assertEquals(listOf("Gym Strength", "Home Burn", "Yoga Flow"), activity.rows(R.id.programsRecyclerView).texts(R.id.title))
        assertEquals(listOf("Quick Home Sweat", "Gym Upper Body", "Core Crusher", "Evening Yoga Stretch"), activity.rows(R.id.sessionCategoriesRecyclerView).texts(R.id.day))

        // a program: its blocks and their days
        activity.rows(R.id.programsRecyclerView)[0].findViewById<View>(R.id.container).performClick()
        settleUntil { activity.rows(R.id.blocksRecyclerView).isNotEmpty() }
        assertEquals("Gym strength", activity.text(R.id.navigationBarTitleTextView))
        assertEquals(listOf("Weeks 1 to 4", "Weeks 5 to 8"), activity.rows(R.id.blocksRecyclerView).texts(R.id.weeks))
        assertEquals(listOf("Lower Body", "Upper Body", "Full Body"),
            activity.rows(R.id.blocksRecyclerView)[0].findViewById<RecyclerView>(R.id.daysRecyclerView).let { days ->
                (0 until days.childCount).map { days.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
            })

        // follow it, then leave it through the options
        assertEquals("Start program", activity.text(R.id.subscribeButton))
        activity.findViewById<Button>(R.id.subscribeButton).performClick()
        settleUntil { session.profile.programId == 501 && activity.text(R.id.subscribeButton).startsWith("My program") }
        assertEquals("My program: day 1, week 1", activity.text(R.id.subscribeButton))
        activity.findViewById<Button>(R.id.rightMenuButton).performClick()
        settleUntil { activity.supportFragmentManager.fragments.any { it is TammyFitDialogFragment } }
        activity.dialog().requireView().findViewById<Button>(R.id.positiveButton).performClick()
        settleUntil { session.profile.programId == null && activity.text(R.id.subscribeButton) == "Start program" }
    }

    /** The session the app starts for a link (MainActivity hands it to WorkoutActivity), on its page [page]. */
    private fun session(link: String, page: Int, test: (WorkoutActivity) -> Unit) =
        session(shadowOf(Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get())
            .nextStartedActivity, page, test)

    private fun session(start: Intent, page: Int, test: (WorkoutActivity) -> Unit) {
        ActivityScenario.launch<WorkoutActivity>(start).use { scenario ->
            scenario.onActivity { activity ->
                settleUntil { activity.findViewById<CustomViewPager>(R.id.viewPager)?.adapter != null }
                activity.findViewById<CustomViewPager>(R.id.viewPager).currentItem = page
                settleUntil { activity.page() != null }
                test(activity)
            }
        }
    }

    /** The fragment of the pager's current page: the one page resumed. */
    private fun WorkoutActivity.page() = findViewById<CustomViewPager>(R.id.viewPager).let { pager ->
        supportFragmentManager.all().firstOrNull { it.isResumed && it.view?.parent == pager }
    }

    private fun WorkoutActivity.pageText(id: Int) = page()!!.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun aWorkoutSessionGoesThroughItsExercisesWithSetsRepsTimerAndWeights() {
        signIn()
        session.profile.unitsId = Units.European.value
        session("mellevan://open?program_day_id=50112", 0) { activity ->
            assertEquals("Gym Strength: Weeks 1 to 4", activity.text(R.id.header))
            assertEquals("Upper Body", activity.text(R.id.title))
            assertEquals("30 minutes", activity.pageText(R.id.timeTextView))
            assertEquals(listOf("Push-Up", "Dumbbell Shoulder Press", "Plank"), activity.page()!!.requireView()
                .findViewById<RecyclerView>(R.id.exerciseListRecyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.texts(R.id.exerciseName))

            // the first exercise: sets and reps, no timer; a weight entered is kept for the exercise
            val pager = activity.findViewById<CustomViewPager>(R.id.viewPager)
            pager.currentItem = 1
            settleUntil { activity.page() != null && activity.pageText(R.id.exerciseName) == "Push-Up" }
            assertEquals(listOf("3 sets", "8-12 reps"), listOf(activity.pageText(R.id.sets), activity.pageText(R.id.reps)))
            assertEquals(View.GONE, activity.page()!!.requireView().findViewById<View>(R.id.timer).visibility)
            settleUntil { activity.pageText(R.id.weightTextView) == "0KG" }
            activity.page()!!.requireView().findViewById<Button>(R.id.addWeightButton).performClick()
            settleUntil { activity.supportFragmentManager.fragments.any { it is TammyFitDialogFragment } }
            val dialog = activity.dialog().requireView()
            dialog.findViewById<ViewGroup>(R.id.customViewLayout).let { (it.getChildAt(0) as WeightPicker).value = 40 }
            dialog.findViewById<Button>(R.id.positiveButton).performClick()
            settleUntil { activity.pageText(R.id.weightTextView) == "40KG" }
            val weights = TammyDatabase.getDatabase(activity).getWorkoutWeightsDao()
            assertEquals(40, Executors.newSingleThreadExecutor().submit<Int?> { weights.getWorkoutWeightByExerciseId(102)?.weight }.get())

            // a timed exercise: its timer counts from a tap
            pager.currentItem = 3
            settleUntil { activity.page() != null && activity.pageText(R.id.exerciseName) == "Plank" }
            assertEquals(listOf("3 sets", "30 seconds"), listOf(activity.pageText(R.id.sets), activity.pageText(R.id.reps)))
            assertEquals("00:00.00", activity.pageText(R.id.time))
            activity.page()!!.requireView().findViewById<View>(R.id.container).performClick()
            settleUntil { activity.pageText(R.id.time) != "00:00.00" }
        }
    }

    @Test
    fun anExercisePageShowsItsStepsAndStreamsItsVideoFromTheCdn() {
        signIn()
        session("mellevan://open?program_day_id=50112", 1) { activity ->
            val page = activity.page()!!.requireView()
            val steps = page.findViewById<RecyclerView>(R.id.exerciseStepsRecyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            assertEquals(listOf("Step 1", "Step 2", "Step 3"), steps.texts(R.id.stepTextView))
            assertEquals("Start in a high plank with hands under your shoulders.", steps[0].findViewById<TextView>(R.id.instructionTextView).text)

            // the playlist the app builds for the exercise, fetched with the CDN's cookies (the CDN refuses it without)
            val player = { page.findViewById<StreamVideoView>(R.id.exerciseVideo).findViewById<StyledPlayerView>(R.id.playerView).player }
            settleUntil { player()?.let { it.duration != C.TIME_UNSET || it.playerError != null } == true }
            val url = appGet<Content>().getPlaylistUrl("video/push_up")
            assertEquals("http://127.0.0.1:8480/video/push_up.m3u8", url)
            assertEquals(url, player()!!.currentMediaItem!!.playbackProperties!!.uri.toString())
            assertEquals(8000L, player()!!.duration)
        }
    }

    @Test
    fun aChallengeMemberSeesTheChallengeProgramAndYogaHasThreeLevelsOfBlocks() = workoutsTab(challenges = listOf(1002)) { activity ->
        assertEquals("Go to the challenge site", activity.text(R.id.learnMoreButton))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tickView).visibility)
        val programs = activity.rows(R.id.programsRecyclerView)
        assertEquals(listOf("8 Week Challenge", "Gym Strength", "Home Burn", "Yoga Flow"), programs.texts(R.id.title))

        // another program's pages leave with its screen
        programs[2].findViewById<View>(R.id.container).performClick()
        settleUntil { activity.rows(R.id.blocksRecyclerView).isNotEmpty() }
        activity.onBackPressedDispatcher.onBackPressed()
        settleUntil { activity.rows(R.id.programsRecyclerView).size == 4 }
        activity.rows(R.id.programsRecyclerView)[3].findViewById<View>(R.id.container).performClick()
        settleUntil { activity.supportFragmentManager.fragments.any { it is TammyFitDialogFragment } }
        activity.dialog().requireView().findViewById<Button>(R.id.positiveButton).performClick()
        val levels = listOf(R.id.tabOne, R.id.tabTwo, R.id.tabThree).map { tab ->
            activity.findViewById<View>(tab).performClick()
            settleUntil { activity.yogaBlocks().isNotEmpty() }
            activity.yogaBlocks().texts(R.id.weeks).single()
        }
        assertEquals(listOf("Beginner", "Intermediate", "Advanced"), levels)

        // a day of the advanced block opens its session; yoga shows no reps and no weights
        activity.yogaBlocks()[0].findViewById<RecyclerView>(R.id.daysRecyclerView).getChildAt(0).findViewById<View>(R.id.container).performClick()
        val start = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(50331, 503), listOf(start.getIntExtra("dayId", 0), start.getIntExtra("programId", 0)))
        assertEquals("Yoga Flow: Weeks 1 to 4", start.getStringExtra("header"))
        session(start, 1) { workout ->
            val page = workout.page()!!.requireView()
            assertEquals(listOf(View.GONE, View.GONE), listOf(page.findViewById<View>(R.id.repsView).visibility, page.findViewById<View>(R.id.addWeightsView).visibility))
            assertEquals(true, page.findViewById<StreamVideoView>(R.id.exerciseVideo).isAutoPlay)
        }
    }

    /** The rows of the yoga level shown: the blocks list of the one resumed level page. */
    private fun MainActivity.yogaBlocks() = supportFragmentManager.all().filterIsInstance<YogaBlocksFragment>()
        .firstOrNull { it.isResumed }?.requireView()?.findViewById<RecyclerView>(R.id.yogaRecyclerView)
        ?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } } ?: emptyList()

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    // ---- the rules the jobs rest on ----

    @Test
    fun theTimerCountsFromATapPausesOnTheNextAndFinishesAtItsTargetWithTheWhistle() {
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = host.get()
        try {
            val timer = TimerButtonView(activity, Robolectric.buildAttributeSet().build()).also { activity.setContentView(it) }
            val time = { timer.findViewById<TextView>(R.id.time).text.toString() }
            val colour = { (timer.findViewById<View>(R.id.container).background as ColorDrawable).color }
            val resetShown = { timer.findViewById<View>(R.id.resetLayout).visibility == View.VISIBLE }
            settleUntil { time() == "00:00.00" }

            timer.findViewById<View>(R.id.container).performClick()
            settleUntil { time() > "00:00.10" }
            assertEquals(listOf(activity.getColor(R.color.tammyfit_pastel_red), false), listOf(colour(), resetShown()))
            timer.findViewById<View>(R.id.container).performClick()
            settleUntil { true }
            val paused = time()
            Thread.sleep(150); settleUntil { true }
            assertEquals(listOf(paused, activity.getColor(R.color.tammyfit_pink), true), listOf(time(), colour(), resetShown()))
            timer.findViewById<View>(R.id.resetButton).performClick()
            settleUntil { time() == "00:00.00" && !resetShown() }

            // with a target the count stops there, shows it exactly and blows the whistle
            timer.targetTime = 300
            timer.findViewById<View>(R.id.container).performClick()
            settleUntil { players.single().state == ShadowMediaPlayer.State.STARTED }
            assertEquals(listOf("00:00.30", true), listOf(time(), resetShown()))

            // minutes are not capped at an hour; two digits of hundredths
            timer.targetTime = null
            TimerButtonView.setElapsedMillis(timer, 3_725_678)
            TimerButtonView.getRenderDisposable(timer)
            settleUntil { time() == "62:05.67" }
        } finally {
            host.pause().stop().destroy()
        }
    }

    @Test
    fun aWeightEnteredInPoundsIsKeptAndShownInWholeKilogramsAndOfferedBackInPounds() {
        signIn()
        session.profile.unitsId = Units.Us.value
        session("mellevan://open?program_day_id=50112", 1) { activity ->
            val picker = {
                activity.page()!!.requireView().findViewById<Button>(R.id.addWeightButton).performClick()
                settleUntil { activity.supportFragmentManager.fragments.any { it is TammyFitDialogFragment } }
                activity.dialog().requireView().findViewById<ViewGroup>(R.id.customViewLayout).getChildAt(0) as WeightPicker
            }
            picker().value = 100
            activity.dialog().requireView().findViewById<Button>(R.id.positiveButton).performClick()
            settleUntil { activity.pageText(R.id.weightTextView) == "45KG" }
            val weights = TammyDatabase.getDatabase(activity).getWorkoutWeightsDao()
            assertEquals(45, Executors.newSingleThreadExecutor().submit<Int?> { weights.getWorkoutWeightByExerciseId(102)?.weight }.get())
            // 45 kg back in the picker: whole pounds, cut down
            val again = picker()
            assertEquals(listOf(99, "99 lb"), listOf(again.value, again.displayedValues[again.value]))
        }
    }

    @Test
    fun theFollowedProgramComesFirstWithTheShareOfItsWeeksGoneAndTheFilterNarrowsBothLists() {
        val tenDaysAgo = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10) - TimeUnit.HOURS.toMillis(1))
        workoutsTab(followed = 502 to tenDaysAgo) { activity ->
            val programs = activity.rows(R.id.programsRecyclerView)
            assertEquals(listOf("Home Burn", "Gym Strength", "Yoga Flow"), programs.texts(R.id.title))
            val bars = programs.map { it.findViewById<ProgressBarView>(R.id.progressBar) }
            assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), bars.map { it.visibility })
            // 10 days and an hour of the 8 weeks its last block ends with
            assertEquals((10 * 24 + 1) / (8 * 7 * 24f), bars[0].progress, 0.001f)

            // the filter: a category's own items, and items of no known category under every filter
            activity.findViewById<Button>(R.id.rightMenuButton).performClick()
            settleUntil { activity.supportFragmentManager.fragments.any { it is TammyFitDialogFragment } }
            activity.dialogItem(1).performClick()
            settleUntil { activity.rows(R.id.programsRecyclerView).size == 1 }
            assertEquals("GYM", activity.text(R.id.rightMenuButton))
            assertEquals(listOf("Gym Strength"), activity.rows(R.id.programsRecyclerView).texts(R.id.title))
            assertEquals(listOf("Gym Upper Body"), activity.rows(R.id.sessionCategoriesRecyclerView).texts(R.id.day))

            // the followed program's screen: the day of the week and the week it is in
            activity.findViewById<Button>(R.id.rightMenuButton).performClick()
            settleUntil { activity.supportFragmentManager.fragments.any { it is TammyFitDialogFragment } }
            activity.dialogItem(0).performClick()
            settleUntil { activity.rows(R.id.programsRecyclerView).size == 3 }
            activity.rows(R.id.programsRecyclerView)[0].findViewById<View>(R.id.container).performClick()
            settleUntil { activity.findViewById<Button>(R.id.subscribeButton) != null }
            assertEquals("My program: day 4, week 2", activity.text(R.id.subscribeButton))
        }
    }

    @Test
    fun aWorkoutBlockOpensItsSessionWhoseBarCountsPagesAndWhoseEndPostsTheWorkout() = workoutsTab { activity ->
        activity.rows(R.id.sessionCategoriesRecyclerView)[0].findViewById<RecyclerView>(R.id.exerciseRecyclerView).getChildAt(0)
            .findViewById<View>(R.id.container).performClick()
        val start = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(7011, "Quick Home Sweat", "Home"), listOf(start.getIntExtra("blockId", 0), start.getStringExtra("header"), start.getStringExtra("category")))
        session(start, 0) { workout ->
            assertEquals("Warm Up", workout.text(R.id.title))
            val pager = workout.findViewById<CustomViewPager>(R.id.viewPager)
            val bar = workout.findViewById<ProgressBarView>(R.id.progressBar)
            // overview, two exercises, the end: the page reached over the four
            assertEquals(0.25f, bar.progress)
            pager.currentItem = 3
            settleUntil { workout.page() is CompleteFragment }
            assertEquals(1f, bar.progress)

            workout.page()!!.requireView().findViewById<Button>(R.id.completeButton).performClick()
            assertEquals("Return to workouts", workout.pageText(R.id.completeButton))
            settleUntil {
                call { api -> appGet<Api>().fetchEvents(Date(), Date(), api) }.events.orEmpty()
                    .any { it.eventType == EventType.WorkoutComplete && it.workoutId == 7011 && it.categoryId == 701 }
            }
            // the second tap leaves the session; the referrals screen follows once
            workout.page()!!.requireView().findViewById<Button>(R.id.completeButton).performClick()
            assertEquals(true, workout.isFinishing)
            settleUntil { shadowOf(workout).nextStartedActivity?.component?.className == ReferralsActivity::class.java.name }
        }
    }
}

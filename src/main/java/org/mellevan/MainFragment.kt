/*
 * Hosts the app's bottom-tab navigation. Selecting or reselecting a tab swaps a newly built
 * top-level navigation fragment into R.id.fragmentContainer through the activity's fragment
 * manager. A main-thread EventBus subscriber takes DiaryFragment.SelectionEvent, so another screen
 * can switch tabs by index. It does this by setting the selected item, which runs the same
 * selection path. A list of LifecycleCallbacks handlers is created with the view and receives
 * calls forwarded from this fragment's lifecycle methods.
 */
package org.mellevan

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import guy4444.smartrate.SmartRate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.mellevan.diary.DiaryFragment
import org.mellevan.diary.DiaryNavigationFragment
import org.mellevan.food.FoodNavigationFragment
import org.mellevan.handler.BetaDownloadHandler
import org.mellevan.handler.BillingHandler
import org.mellevan.handler.LifecycleCallbacks
import org.mellevan.profile.ProfileNavigationFragment
import org.mellevan.view.BaseFragment
import org.mellevan.workouts.workouts.WorkoutsNavigationFragment

class MainFragment : BaseFragment(), BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener {

    /**
     * Returns true for every item, so even an id with no matching case is shown as selected. Each
     * case builds a new instance, so no tab keeps its fragment state when the user switches away.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.tab_diary -> replaceFragment(DiaryNavigationFragment.newInstance())
            R.id.tab_workouts -> replaceFragment(WorkoutsNavigationFragment.newInstance())
            R.id.tab_food -> replaceFragment(FoodNavigationFragment.newInstance())
            R.id.tab_profile -> replaceFragment(ProfileNavigationFragment.newInstance())
        }
        return true
    }

    /**
     * Works on the activity's supportFragmentManager rather than a child manager, passing the
     * container id, the new fragment and a null tag.
     */
    private fun replaceFragment(fragment: Fragment) {
        requireActivity().supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragmentContainer, fragment, null)
        }.commit()
    }

    /**
     * Assigned only in onViewCreated. onDestroy, onPause and onResume all read it, so the view
     * must have been created before they run, or they throw UninitializedPropertyAccessException.
     */
    private lateinit var handlers: List<LifecycleCallbacks>

    /**
     * Repeats the selection mapping, so tapping the tab that is already selected rebuilds its
     * fragment from scratch.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
        when (item.itemId) {
            R.id.tab_diary -> replaceFragment(DiaryNavigationFragment.newInstance())
            R.id.tab_workouts -> replaceFragment(WorkoutsNavigationFragment.newInstance())
            R.id.tab_food -> replaceFragment(FoodNavigationFragment.newInstance())
            R.id.tab_profile -> replaceFragment(ProfileNavigationFragment.newInstance())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends onDestroy to every handler built in onViewCreated.
        handlers.forEach {it.onDestroy()}
    }

    /**
     * MAIN delivery matters because setting selectedItemId touches views. For example, value = 2
     * selects tab_food, which triggers onNavigationItemSelected and swaps in
     * FoodNavigationFragment. Values outside 0 to 3 leave the tab unchanged, but the event is
     * still passed on below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFragmentReplaceEvent(event: DiaryFragment.SelectionEvent) {
        Log.d("MAIN_FRAGMENT", "id :${event.value}")
        // select the bottom tab that matches the requested section
        when (event.value) {
            0 -> requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab_diary
            1 -> requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab_workouts
            2 -> requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab_food
            3 -> requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab_profile
        }
        // Runs only after the tab change, so the event is handed back to the default bus with the
        // new tab already selected.
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onPause() {
        super.onPause()
        // When the fragment pauses, its handlers receive onStop.
        handlers.forEach { it.onStop() }
    }
    override fun onResume() {
        super.onResume()
        // When the fragment resumes, its handlers receive onPause.
        handlers.forEach { it.onPause() }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the call in onStop. The two bracket the started state, placed after and
        // before super respectively.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list is rebuilt each time a view is created. BillingHandler receives this fragment.
        handlers = listOf(
            BillingHandler(this),
            BetaDownloadHandler()
        )
        handlers.forEach { it.onStart() }

        // The listeners are attached before the initial selection below. That way, choosing
        // tab_diary runs onNavigationItemSelected and fills the container on first display.
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(this)
        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemReselectedListener(this)

        requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab_diary

        // Color.parseColor turns the hex string into an ARGB int and throws
        // IllegalArgumentException if the string is malformed.
        SmartRate.Rate(requireActivity(),
            "Rate Us",
            "Tell others what you think about this app",
            "Continue",
            "Please take a moment and rate us on Google Play",
            "click here",
            "Ask me later",
            "Never ask again",
            "Cancel",
            "Thanks for the feedback",
            Color.parseColor("#9B9B9B"), 4, 24, 48)
    }

    /**
     * Only calls super and adds no teardown of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Pages through one workout: the overview first, then one page per resolved exercise, then a
 * completion page, so the count is exercises plus 2.
 */
package org.mellevan.workouts.workouts

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import org.mellevan.view.ScreenContext

class WorkoutPagerAdapter(
    fragmentManager: FragmentManager,
    private val workout: WorkoutDetails,
    private val sessionIndex: Int,
    private val source : String?
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), ScreenContext {

    override fun getCount() = workout.exercises.size + 2

    override fun getItem(i: Int): Fragment {
        // Last page index, which shadows the `count` property. With 3 exercises there are 5 pages,
        // and index 4 is the completion page. Indices 1 to 3 map to exercises 0 to 2 through `i -
        // 1`.
        val count = count - 1
        return when (i) {
            0 -> WorkoutOverviewFragment.newInstance(workout)
            count -> CompleteFragment.newInstance(workout)
            else -> ExerciseFragment.newInstance(workout.exercises[i - 1], sessionIndex, source)
        }
    }
}

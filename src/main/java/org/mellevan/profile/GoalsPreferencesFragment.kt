/*
 * Shows the goal and activity-level preferences from R.xml.preferences_goals and lets the user
 * change them through picker dialogs. A click on either row opens a picker preset to the current
 * profile value, and confirming writes the new value into the profile and refreshes both rows'
 * value texts. Goal changes pass through promptGoalChange, which asks for confirmation when custom
 * calories or macros are set. The profile is fetched from ProfileStore on every access, so no
 * local copy is kept.
 */
package org.mellevan.profile

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.mellevan.R
import org.mellevan.model.Profile
import org.mellevan.model.Units
import org.mellevan.view.GoalPicker
import org.mellevan.view.ScreenContext
import org.mellevan.view.TammyFitDialogFragment
import org.mellevan.view.TextViewPreference
import org.mellevan.view.ActivityNumberPicker

class GoalsPreferencesFragment : PreferenceFragmentCompat(), ScreenContext {

    /**
     * This is a getter, not a stored field, so each access calls
     * ProfileStore.get(requireActivity()) and needs the fragment attached to an activity.
     */
    private val settings: Profile
        get() = ProfileStore.get(requireActivity()).profile

    /**
     * Both goal-change paths end here, the direct one and the one after confirmation, so the
     * summaries always follow the new goal.
     */
    private fun setGoal(goalId: Int) {
        settings.goalId = goalId
        updateSummaries()
    }

    /**
     * Runs after onCreatePreferences has inflated the XML, so updateSummaries can find both rows.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateSummaries()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_goals)
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        when (preference?.key) {
            "goal" -> {
                val context = requireContext()
                // The picker starts on the stored goal, and its value is read back in the dialog
                // callback.
                val goalPicker = GoalPicker(context).apply {
                    value = settings.goalId
                }
                TammyFitDialogFragment.presentWithView(this, goalPicker) {
                    promptGoalChange(goalPicker.value)
                }
            }

            "activity_level" -> {
                val context = requireContext()
                val activityLevelPicker = ActivityNumberPicker(context).apply {
                    value = settings.activityLevelId
                }
                // Activity level is saved without any confirmation, unlike the goal.
                TammyFitDialogFragment.presentWithView(this, activityLevelPicker) {
                    settings.activityLevelId = activityLevelPicker.value
                    updateSummaries()
                }
            }
        }
        // Super runs for every key, handled or not, and its result is returned.
        return super.onPreferenceTreeClick(preference)
    }

    /**
     * The as? casts skip a row that is missing or is not a TextViewPreference; a null activity or
     * goal passes null text.
     */
    private fun updateSummaries() {
        (preferenceScreen.findPreference("activity_level") as? TextViewPreference)?.setValueText(settings.activity?.toString())
        (preferenceScreen.findPreference("goal") as? TextViewPreference)?.setValueText(settings.goal?.toString())
    }

    // Changing the goal resets custom calories or macros, so the user confirms first when either is set.
    private fun promptGoalChange(goalId: Int): Unit = when (goalId) {
        // Picking the goal already set does nothing. For example, with a stored goalId of 2,
        // picking 2 shows no dialog and keeps the custom values.
        settings.goalId -> Unit
        else -> when {
            session.profile.hasMyCalories() || session.profile.hasMacros() -> {
                val title = resources.getString(
                    when (session.profile.units) {
                        // Australian units get the kilojoule title, and every other unit gets the
                        // calorie one.
                        Units.Australian -> R.string.custom_reset_kilojoules
                        else -> R.string.custom_reset_calories
                    }
                )
                val message = resources.getString(R.string.custom_reset_description)
                val yes = resources.getString(R.string.ok)
                val no = resources.getString(R.string.cancel)

                TammyFitDialogFragment(
                    TammyFitDialogFragment.Builder(this).apply {
                        setTitle(title)
                        setMessage(message)
                        // setGoal runs only from the positive button; the negative button has a
                        // null listener, so the goal stays unchanged.
                        setPositiveButton(yes) { _: TammyFitDialogFragment, _: Int ->
                            setGoal(goalId)
                        }
                        setNegativeButton(no, null)
                    }
                ).show(requireActivity().supportFragmentManager, "")
            }

            else -> setGoal(goalId)
        }
    }
}

/*
 * Edits the daily step goal and the step-tracking switch. The goal lives on the ProfileStore
 * profile and is read fresh through stepsStore on each access. The tracking flag sits in the
 * private Diary shared preferences under trackPref. The listener callbacks set up in onCreate
 * handle changes: onEdited stores a parsed goal and onCheckChanged writes the flag, while
 * onViewCreated loads both values into the widgets.
 */
package org.mellevan.profile

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.mellevan.R
import org.mellevan.model.Profile
import org.mellevan.view.CustomCheckBoxPreference
import org.mellevan.view.EditTextPreference

class StepsPreferencesFragment : PreferenceFragmentCompat(),
    EditTextPreference.PreferenceChangeListener, CustomCheckBoxPreference.CheckChangeListener {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_steps)
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        when (preference?.key) {
            "daily_step_target" -> {
                // Reloads the stored goal into the field before the edit dialog opens, so it shows
                // the saved value, or 10000 as onViewCreated does.
                getDailyStepPreference()?.setEditedText((stepsStore.mySteps ?: 10000).toString())
            }
            "track_steps" -> {
                // Toggling is handled by onCheckBoxPreferenceChanged.
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    private lateinit var preferences: SharedPreferences

    /**
     * Listeners and the numeric input type are attached after super.onCreate, because the base
     * onCreate is where onCreatePreferences inflates the XML. Before it, both lookups would return
     * null and the calls would be skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = requireActivity().getSharedPreferences("Diary", Context.MODE_PRIVATE)
        getTrackStepsPreference()?.setListener(this)
        getDailyStepPreference()?.setListener(this)
        getDailyStepPreference()?.setInputType(InputType.TYPE_CLASS_NUMBER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no stored goal, the field shows 10000, formatted as the digits "10000".
        val steps = stepsStore.mySteps ?: 10000
        getDailyStepPreference()?.let {
            it.setEditedText(String.format("%d", steps))
        }
        getTrackStepsPreference()?.setCheckedState(isTrackStepsEnabled())
    }

    private val trackPrefKey = "trackPref"
    fun isTrackStepsEnabled(): Boolean {
        // An unset flag reads as true, so tracking counts as on until the switch is first turned
        // off.
        return preferences.getBoolean(trackPrefKey, true)
    }

    fun setTrackStepsEnabled(value: Boolean) {
        // apply writes the change in the background and reports no failure.
        preferences
            .edit()
            .putBoolean(trackPrefKey, value)
            .apply()
    }

    private fun getTrackStepsPreference(): CustomCheckBoxPreference? =
        findPreference("track_steps") as? CustomCheckBoxPreference

    private fun getDailyStepPreference(): EditTextPreference? =
        findPreference("daily_step_target") as? EditTextPreference

    private val stepsStore: Profile
        get() = ProfileStore.get(requireActivity()).profile


    override fun onEdited(preference: EditTextPreference) {
        when (preference) {
            // Matching compares against a fresh lookup, so an edit from any other
            // EditTextPreference falls through with no effect.
            getDailyStepPreference() -> {
                // The numeric input type limits typing; a cleared field keeps the stored goal.
                val stepGoal = preference.getEditedText().toIntOrNull() ?: return
                stepsStore.mySteps = stepGoal
            }
        }
    }

    override fun onCheckChanged(preference: CustomCheckBoxPreference) {
        when (preference) {
            getTrackStepsPreference() -> {
                setTrackStepsEnabled(preference.isCheckedState())
                Log.d("EDIT_DETAIL", preference.isCheckedState().toString())

            }
        }
    }
}

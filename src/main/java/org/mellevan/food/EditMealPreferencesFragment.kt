package org.mellevan.food

import android.os.Bundle
import android.util.Log
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.greenrobot.eventbus.EventBus
import org.mellevan.R
import org.mellevan.view.EditTextPreference

class EditMealPreferencesFragment : PreferenceFragmentCompat(), EditTextPreference.a {

    var nameValue: String = ""
        private set
    var energyValue: String = ""
        private set

    class PreferencesCompleteEvent(val complete: Boolean)

    private fun notifyIfComplete() {
        /**
         * The event is posted only when both values are non-empty; clearing a field never posts
         * false, and each later edit while both are set posts again.
         */
        if (nameValue.isNotEmpty() && energyValue.isNotEmpty())
            EventBus.c().b(PreferencesCompleteEvent(true))
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        e(R.xml.preferences_edit_meal)

        // Both rows start showing the add label until the user enters a value.
        namePreference()?.d(resources.getString(R.string.plus_add))
        energyPreference()?.d(resources.getString(R.string.plus_add))
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        when(preference) {
            // Clicking a row blanks its label before the editor opens, so the add label is not
            // carried into the edit.
            namePreference() -> namePreference()?.d("")
            energyPreference() -> energyPreference()?.d("")
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        namePreference()?.a(this)
        energyPreference()?.a(this)
        energyPreference()?.g(2)
    }

    /**
     * Returns null when the key is missing or the preference is not an EditTextPreference; callers
     * use safe calls and then skip the step.
     */
    fun energyPreference() = l().a("energy") as? EditTextPreference

    fun namePreference() = l().a("name") as? EditTextPreference

    /**
     * Called for each of the two rows; the preference is matched to a row by comparing it with the
     * current lookup, and any other preference is ignored.
     */
    override fun a(preference: EditTextPreference) {
        Log.d("PREF", "${preference.H()}")
        when(preference) {
            namePreference() -> {
                nameValue = preference.H()
                notifyIfComplete()
            }
            energyPreference() -> {
                energyValue = preference.H()
                notifyIfComplete()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

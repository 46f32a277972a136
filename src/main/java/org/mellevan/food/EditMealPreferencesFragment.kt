/*
 * Shows a meal preference screen with a name field and an energy field and tracks what the user
 * enters in each. Both fields start out showing the add label and are cleared when tapped. Each
 * edit is reported back through the listener, which stores that field's text. Once both stored
 * values are non-empty, a completion event is posted on the default EventBus.
 */
package org.mellevan.food

import android.os.Bundle
import android.util.Log
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.greenrobot.eventbus.EventBus
import org.mellevan.R
import org.mellevan.view.EditTextPreference

class EditMealPreferencesFragment : PreferenceFragmentCompat(), EditTextPreference.PreferenceChangeListener {

    var nameValue: String = ""
        private set
    var energyValue: String = ""
        private set

    class PreferencesCompleteEvent(val complete: Boolean)

    private fun notifyIfComplete() {
        /**
         * The event is posted again on every later edit while both values are non-empty, and it is
         * never posted with false.
         */
        if (nameValue.isNotEmpty() && energyValue.isNotEmpty())
            EventBus.getDefault().post(PreferencesCompleteEvent(true))
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_edit_meal)

        namePreference()?.setEditedText(resources.getString(R.string.plus_add))
        energyPreference()?.setEditedText(resources.getString(R.string.plus_add))
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        when(preference) {
            namePreference() -> namePreference()?.setEditedText("")
            energyPreference() -> energyPreference()?.setEditedText("")
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Listeners are attached after super.onCreate, which has already run onCreatePreferences,
        // so the preferences exist to be looked up.
        namePreference()?.setListener(this)
        energyPreference()?.setListener(this)
        energyPreference()?.setDecimalPlaces(2)
    }

    /**
     * Returns null if the key is missing or the preference is not an EditTextPreference, so the
     * safe calls on it are skipped.
     */
    fun energyPreference() = preferenceScreen.findPreference<Preference>("energy") as? EditTextPreference

    fun namePreference() = preferenceScreen.findPreference<Preference>("name") as? EditTextPreference

    override fun onEdited(preference: EditTextPreference) {
        Log.d("PREF", "${preference.getEditedText()}")
        when(preference) {
            namePreference() -> {
                nameValue = preference.getEditedText()
                notifyIfComplete()
            }
            energyPreference() -> {
                energyValue = preference.getEditedText()
                notifyIfComplete()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

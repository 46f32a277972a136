/*
 * Hosts editable carbs, fat and protein rows and keeps the latest text typed into each one as a
 * string, which a parent such as AddMealFragment reads through the getters. The rows are inflated
 * from XML in onCreatePreferences and are then given this fragment as their listener in onCreate.
 * onEdited routes each edit to its field by comparing the edited row with each lookup.
 */
package org.mellevan.food

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.mellevan.R
import org.mellevan.view.EditTextPreference

class EditMacrosPreferencesFragment : PreferenceFragmentCompat(),
        EditTextPreference.PreferenceChangeListener {
    private fun getCarbsPreference(): EditTextPreference? {
        return findPreference<Preference>("carbs") as? EditTextPreference
    }

    private fun getFatPreference(): EditTextPreference? {
        return findPreference<Preference>("fat") as? EditTextPreference
    }

    private fun getProteinPreference(): EditTextPreference? {
        return findPreference<Preference>("protein") as? EditTextPreference
    }
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_edit_macros)
        // All three macro rows start with the same "add" label.
        getProteinPreference()?.setEditedText(resources.getString(R.string.plus_add))
        getCarbsPreference()?.setEditedText(resources.getString(R.string.plus_add))
        getFatPreference()?.setEditedText(resources.getString(R.string.plus_add))
    }

    /**
     * PreferenceFragmentCompat runs onCreatePreferences inside super.onCreate, so the rows already
     * exist when the listeners are attached here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getProteinPreference()?.setListener(this)
        getCarbsPreference()?.setListener(this)
        getFatPreference()?.setListener(this)
        getProteinPreference()?.setDecimalPlaces(2)
        getCarbsPreference()?.setDecimalPlaces(2)
        getFatPreference()?.setDecimalPlaces(2)

    }

    /**
     * These stay empty until the user edits a row, because the starting label is set before any
     * listener is attached.
     */
    private var carbs: String = ""
    private var protein: String = ""
    private var fat : String = ""

    fun getCarbs() : String {
        return carbs
    }

    fun getFat() : String {
        return fat
    }

    fun getProtein() : String {
        return protein
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onEdited(pref: EditTextPreference) {
        if(pref == getProteinPreference()) {
            this.protein = pref.getEditedText()
        } else if(pref == getCarbsPreference()) {
            this.carbs = pref.getEditedText()
        } else if(pref == getFatPreference()) {
            this.fat = pref.getEditedText()
        }
    }

}

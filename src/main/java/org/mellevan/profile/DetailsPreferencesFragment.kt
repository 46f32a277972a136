/*
 * Shows the profile's gender, birthday, height and weight as preference rows loaded from an XML
 * resource, and edits each one in a picker dialog. A click on one of those keys opens a picker
 * seeded with the current value from the ProfileStore profile. When the dialog's callback runs,
 * the picked value is written straight into that same profile object and every row's summary is
 * rebuilt. Edits only change the in-memory profile; nothing in this fragment sends them anywhere.
 */
package org.mellevan.profile

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import java.text.SimpleDateFormat
import java.util.Locale
import org.mellevan.R
import org.mellevan.model.Profile
import org.mellevan.model.Units
import org.mellevan.util.Height
import org.mellevan.util.WeightValue
import org.mellevan.view.BirthdayPicker
import org.mellevan.view.GenderPicker
import org.mellevan.view.HeightCentimetresPickerView
import org.mellevan.view.HeightImperialPickerView
import org.mellevan.view.TammyFitDialogFragment
import org.mellevan.view.TextViewPreference
import org.mellevan.view.WeightPicker

class DetailsPreferencesFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_details)
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        // Keys other than these four fall through untouched, and every click, handled or not, is
        // still passed to the superclass, whose result is returned.
        when (preference?.key) {
            "gender" -> {
                val picker = GenderPicker(requireContext())
                picker.value = profile.genderId
                TammyFitDialogFragment.presentWithView(this, picker) {
                    // This runs only when the dialog invokes its callback; the picker's value then
                    // replaces the profile's own.
                    profile.genderId = picker.value
                    updateSummaries()
                }
            }
            "birthday" -> {
                val picker = BirthdayPicker(requireContext())
                picker.setDate(profile.birthday)
                TammyFitDialogFragment.presentWithView(this, picker) {
                    profile.birthday = picker.getDate()
                    updateSummaries()
                }
            }
            "height" -> {
                // US units get the imperial picker, and every other unit gets the centimetre
                // picker, which is also told the units.
                if (profile.units == Units.Us) {
                    val picker = HeightImperialPickerView(requireContext())
                    picker.height = profile.height
                    TammyFitDialogFragment.presentWithView(this, picker) {
                        profile.height = picker.height
                        updateSummaries()
                    }
                } else {
                    val picker = HeightCentimetresPickerView(requireContext(), profile.units)
                    picker.height = profile.height
                    TammyFitDialogFragment.presentWithView(this, picker) {
                        profile.height = picker.height
                        updateSummaries()
                    }
                }
            }
            "weight" -> {
                val picker = WeightPicker(requireContext(), profile.units)
                picker.weightValue = profile.weight
                TammyFitDialogFragment.presentWithView(this, picker) {
                    profile.weight = picker.weightValue
                    updateSummaries()
                }
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //
    // Private methods
    //

    private val profile: Profile
        get() = ProfileStore.get(requireActivity()).profile

    /**
     * Rewrites each row's value text from the current profile; a row that is missing or is not a
     * TextViewPreference is skipped by the safe cast.
     */
    private fun updateSummaries() {
        val genders = preferenceScreen
        (genders.findPreference("gender") as? TextViewPreference)?.setValueText(profile.gender.toString())

        // A new formatter is built on each refresh and writes the birthday as day, full month name
        // and four-digit year in the default locale.
        val dateFormatter = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())
        val birthdays = preferenceScreen
        (birthdays.findPreference("birthday") as? TextViewPreference)
            ?.setValueText(dateFormatter.format(profile.birthday))

        // Height and weight are formatted with the profile's current units, so the same stored
        // value is displayed differently after a unit change.
        val heights = preferenceScreen
        (heights.findPreference("height") as? TextViewPreference)
            ?.setValueText(Height(profile.height).formatHeight(profile.units))

        val weights = preferenceScreen
        (weights.findPreference("weight") as? TextViewPreference)
            ?.setValueText(WeightValue(profile.weight).formatWithUnit(profile.units))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Summaries are filled once the view exists and again after each picker edit.
        updateSummaries()
    }
}

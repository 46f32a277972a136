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
        e(R.xml.preferences_details)
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        // A null preference yields a null key and matches no branch, falling through to the
        // default handling.
        when (preference?.h()) {
            "gender" -> {
                val picker = GenderPicker(requireContext())
                picker.value = profile.genderId
                // The profile is only written back in the dialog callback, so cancelling leaves
                // the stored values untouched.
                TammyFitDialogFragment.show(this, picker) {
                    profile.genderId = picker.value
                    updateSummaries()
                }
            }
            "birthday" -> {
                val picker = BirthdayPicker(requireContext())
                picker.date = profile.birthday
                TammyFitDialogFragment.show(this, picker) {
                    profile.birthday = picker.date
                    updateSummaries()
                }
            }
            "height" -> {
                // US units get the imperial picker; every other unit uses the centimetre picker,
                // which is given the units itself.
                if (profile.units == Units.Us) {
                    val picker = HeightImperialPickerView(requireContext())
                    picker.heightValue = profile.height
                    TammyFitDialogFragment.show(this, picker) {
                        profile.height = picker.heightValue
                        updateSummaries()
                    }
                } else {
                    val picker = HeightCentimetresPickerView(requireContext(), profile.units)
                    picker.heightValue = profile.height
                    TammyFitDialogFragment.show(this, picker) {
                        profile.height = picker.heightValue
                        updateSummaries()
                    }
                }
            }
            "weight" -> {
                val picker = WeightPicker(requireContext(), profile.units)
                picker.weightValue = profile.weight
                TammyFitDialogFragment.show(this, picker) {
                    profile.weight = picker.weightValue
                    updateSummaries()
                }
            }
        }
        // Always defers to the superclass after handling, so its return value decides whether the
        // click counts as consumed.
        return super.onPreferenceTreeClick(preference)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //
    // Private methods
    //

    private val profile: Profile
        get() = ProfileStore.getInstance(requireActivity()).profile

    /**
     * Summaries are refreshed from the shared ProfileStore profile, so edits made here show at
     * once without a save.
     */
    private fun updateSummaries() {
        val genders = l()
        (genders.a("gender") as? TextViewPreference)?.setValueText(profile.gender.toString())

        // Built per call with the current default locale, so month names follow the device
        // language.
        val dateFormatter = SimpleDateFormat("d MMMM yyyy", Locale.getDefault())
        val birthdays = l()
        (birthdays.a("birthday") as? TextViewPreference)
            ?.setValueText(dateFormatter.format(profile.birthday))

        val heights = l()
        (heights.a("height") as? TextViewPreference)
            ?.setValueText(Height(profile.height).formatHeight(profile.units))

        val weights = l()
        (weights.a("weight") as? TextViewPreference)
            ?.setValueText(WeightValue(profile.weight).formatWithUnit(profile.units))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists so the preferences inflated in onCreatePreferences can be
        // found and filled.
        updateSummaries()
    }
}

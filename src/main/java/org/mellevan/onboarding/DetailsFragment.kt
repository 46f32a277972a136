/*
 * Onboarding screen that collects date of birth, gender, weight and height into OnboardViewModel.
 * Each field opens a picker inside TammyFitDialogFragment, and the picker's confirm callback
 * writes the value to the view model and calls refresh. refresh redraws every field from the view
 * model. Two local flags decide whether weight and height are shown and picked in US or Australian
 * units. Each unit toggle flips its flag and also writes the shared units value.
 */
package org.mellevan.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.mellevan.R
import org.mellevan.model.Gender
import org.mellevan.model.Units
import org.mellevan.util.Height
import org.mellevan.util.WeightValue
import org.mellevan.view.BaseFragment
import org.mellevan.view.BirthdayPicker
import org.mellevan.view.GenderPicker
import org.mellevan.view.HeightCentimetresPickerView
import org.mellevan.view.HeightImperialPickerView
import org.mellevan.view.TammyFitDialogFragment
import org.mellevan.view.ToggleButton
import org.mellevan.view.WeightPicker
import java.text.SimpleDateFormat
import java.util.Locale

class DetailsFragment : BaseFragment(), View.OnClickListener {

    /**
     * These getters read the view model on every access, so they always reflect the latest stored
     * value. They need the fragment to be attached, because requireActivity throws otherwise.
     */
    private val dateOfBirth get() = viewModel.birthDate.value
    private val gender get() = viewModel.gender.value
    private val height get() = viewModel.height.value
    override val screenName = "DETAILS"
    private val viewModel get() = OnboardViewModel.obtain(requireActivity())
    private val weight get() = viewModel.weight.value
    /**
     * False means kilograms. The flag lives only in this fragment instance and is not restored
     * from viewModel.units, so a recreated fragment starts in kilograms again.
     */
    private var weightUsUnits = false

    /**
     * Weight and height are rewritten only when they are non-null, so a missing value leaves the
     * field's text untouched. Date of birth and gender are always assigned, so null shows an empty
     * field.
     */
    private fun refresh() {
        weight?.let {
            val units = if (weightUsUnits) Units.Us else Units.Australian
            requireView().findViewById<TextView>(R.id.weightField).text =
                WeightValue(it).formatWithUnit(units)
        }
        height?.let {
            val units = if (heightUsUnits) Units.Us else Units.Australian

            requireView().findViewById<TextView>(R.id.heightField).text =
                Height(it).formatHeight(units)
        }

        // The pattern gives day, full month name and four-digit year, with the month name in the
        // device's locale; for example "5 March 1990" in English.
        requireView().findViewById<TextView>(R.id.dateOfBirthField).text =
            dateOfBirth?.let { SimpleDateFormat("d MMMM yyyy",
                Locale.getDefault()).format(it) }

        requireView().findViewById<TextView>(R.id.genderField).text =
            gender?.toString()

        (requireView().findViewById<ToggleButton>(R.id.weightUnitToggle)).setSplitText(resources.getString(R.string.kg), resources.getString(
            R.string.lb), weightUsUnits)

        (requireView().findViewById<ToggleButton>(R.id.heightUnitToggle)).setSplitText(resources.getString(R.string.cm), resources.getString(
                    R.string.ft), heightUsUnits)
    }

    override fun screenTag() = screenName

    /**
     * The branches compare the clicked view against freshly looked-up views by equality. A view
     * not listed here, or a null view, matches no branch and is ignored.
     */
    override fun onClick(view: View?) {
        when (view) {
            requireView().findViewById<TextView>(R.id.dateOfBirthField) -> {
                val birthdayPicker = BirthdayPicker(requireContext())
                dateOfBirth?.let { birthdayPicker.setDate(it) }
                // The lambda runs only when the dialog confirms. Until then the view model keeps
                // its old date.
                TammyFitDialogFragment.presentWithView(this, birthdayPicker) {
                    viewModel.birthDate.value = birthdayPicker.getDate()
                    refresh()
                }
            }
            requireView().findViewById<TextView>(R.id.genderField) -> {
                val genderPicker = GenderPicker(requireContext())
                // With no gender chosen yet the picker opens on Female, but nothing is stored
                // unless the dialog is confirmed.
                genderPicker.setValue((gender ?: Gender.Female).value)
                TammyFitDialogFragment.presentWithView(this, genderPicker) {
                    viewModel.gender.value = genderPicker.getGender()
                    refresh()
                }
            }
            requireView().findViewById<TextView>(R.id.whyDoWeAskCTA) -> {
                // The wording follows the session profile's units, not this screen's toggles, so
                // flipping a toggle here does not change this message.
                showMessage(
                    resources.getString(R.string.gender_why),
                    if (session.profile.units == Units.Australian) resources.getString(R.string.gender_why_description_kilojoules)
                    else resources.getString(R.string.gender_why_description_calories)
                )
            }
            requireView().findViewById<TextView>(R.id.weightField) -> {
                val units = if (weightUsUnits) Units.Us else Units.Australian
                val weightPicker = WeightPicker(requireContext(), units)
                // The stored weight is assigned to the picker as is, even when the picker was
                // built for US units.
                weight?.let { weightPicker.weightValue = it }

                TammyFitDialogFragment.presentWithView(this, weightPicker) {
                    val d = weightPicker.value.toDouble()
                    // The picker reports pounds while US units are shown; the weight is kept in kilograms
                    viewModel.weight.value = if (weightUsUnits) WeightValue.fromPounds(d).kg else d
                    refresh()
                }
            }
            requireView().findViewById<ToggleButton>(R.id.weightUnitToggle) -> {
                weightUsUnits = !weightUsUnits
                // Both toggles write the same units value. Whichever toggle was flipped last
                // decides it, while the two local flags stay independent.
                viewModel.units.value = if (weightUsUnits) Units.Us else Units.Australian

                refresh()
            }
            requireView().findViewById<TextView>(R.id.heightField) -> {
                // The flag picks between the imperial and the centimetre picker. Either way the
                // picker's height is stored unconverted, unlike weight.
                if (heightUsUnits) {
                    val heightPicker = HeightImperialPickerView(requireContext())
                    height?.let { heightPicker.height = it }
                    TammyFitDialogFragment.presentWithView(this, heightPicker) {
                        viewModel.height.value = heightPicker.height
                        refresh()
                    }
                } else {
                    val heightPicker = HeightCentimetresPickerView(requireContext(), Units.Australian)
                    height?.let { heightPicker.height = it }
                    TammyFitDialogFragment.presentWithView(this, heightPicker) {
                        viewModel.height.value = heightPicker.height
                        refresh()
                    }
                }
            }
            requireView().findViewById<ToggleButton>(R.id.heightUnitToggle) -> {
                heightUsUnits = !heightUsUnits
                viewModel.units.value = if (heightUsUnits) Units.Us else Units.Australian
                refresh()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_details, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.dateOfBirthField).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.genderField).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.whyDoWeAskCTA).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.weightField).setOnClickListener(this)
        requireView().findViewById<ToggleButton>(R.id.weightUnitToggle).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.heightField).setOnClickListener(this)
        requireView().findViewById<ToggleButton>(R.id.heightUnitToggle).setOnClickListener(this)

        // Calling it here fills the fields from any values already in the view model when the view
        // is rebuilt.
        refresh()
    }

    /**
     * Same role as weightUsUnits for height: false shows centimetres and resets with each new
     * fragment instance.
     */
    private var heightUsUnits = false
}

/*
 * Shows the user's profile and lets them change their daily energy target and macro split. The
 * edit buttons go through promptEditCalories or promptEditMacros, which offer a choice between
 * entering a value and resetting only when a custom value already exists, and otherwise open the
 * entry dialog directly. Every save or reset sets the busy state, calls api2, and on success
 * stores the returned Profile in session.profile. The session's profile observer then calls
 * refreshViews, so the screen changes only through that shared state.
 */
package org.mellevan.profile

import android.os.Bundle
import android.text.InputType
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_profile.*
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.Macros
import org.mellevan.model.Profile
import org.mellevan.model.Units
import org.mellevan.util.Energy
import org.mellevan.view.BaseFragment
import org.mellevan.view.EditMacrosView
import org.mellevan.view.TammyFitDialogFragment

class ProfileFragment : BaseFragment() {

    /**
     * Australian units are the only case shown in kilojoules; every other Units value uses
     * calories, and all energy wording and input below follows this.
     */
    private fun isKilojoules() = session.profile.units == Units.Australian

    private fun promptEditCalories() {
        // The menu appears only when the profile already holds a user-entered calorie value, since
        // only then is there something to reset.
        if (session.profile.hasMyCalories()) {
            val cancel = getString(R.string.cancel)
            val options = arrayOf(
                getString(if (isKilojoules()) R.string.enter_my_daily_kilojoules else R.string.enter_my_daily_calories),
                getString(if (isKilojoules()) R.string.reset_daily_kilojoules else R.string.reset_daily_calories)
            )

            val builder = TammyFitDialogFragment.Builder(this)
            // which is the tapped row's index into options, so row 0 opens entry and row 1 resets;
            // the branch is chosen by the string at that index.
            builder.setItems(options) { _, which ->
                when (options[which]) {
                    options[0] -> {
                        showEnterCaloriesDialog()
                    }
                    options[1] -> {
                        resetCaloriesToSuggested()
                    }
                }
            }
            builder.setNegativeButton(cancel, null)
            val dialog = TammyFitDialogFragment(builder)
            dialog.showFromActivity()
        } else {
            showEnterCaloriesDialog()
        }
    }

    private fun promptEditMacros() {
        // Same two-way choice as promptEditCalories, gated on the profile already having its own
        // macros.
        if (session.profile.hasMacros()) {
            val cancel = getString(R.string.cancel)
            val options = arrayOf(
                getString(R.string.edit_my_daily_macros),
                getString(R.string.reset_to_suggested_macros)
            )

            val builder = TammyFitDialogFragment.Builder(this)
            builder.setItems(options) { _, which ->
                when (options[which]) {
                    options[0] -> {
                        showEnterMacrosDialog()
                    }
                    options[1] -> {
                        resetMacrosToSuggested()
                    }
                }
            }
            builder.setNegativeButton(cancel, null)
            val dialog = TammyFitDialogFragment(builder)
            dialog.showFromActivity()
        } else {
            showEnterMacrosDialog()
        }
    }

    private fun showEnterCaloriesDialog() {
        val title = if (isKilojoules())
            getString(R.string.enter_your_daily_kilojoules)
        else
            getString(R.string.enter_your_daily_calories)
        val message = if (isKilojoules())
            getString(R.string.reset_kilojoules_any_time)
        else
            getString(R.string.reset_calories_any_time)
        val OK = getString(R.string.ok)
        val cancel = getString(R.string.cancel)

        // The hint shows the current daily target in the profile's units, rounded to a whole
        // number by %.0f (2000.6 shows as "2001"); the hint is not submitted, so an untouched
        // field sends an empty string.
        val suggested = Energy(session.profile.dailyCalories).getEnergyIn(session.profile.units)
        val editText = EditText(ContextThemeWrapper(requireContext(), R.style.TammyFit_DialogFragment_EditText))
        // Digits only, with no sign or decimal point, so a typed value can parse with toInt.
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.hint = String.format("%.0f", suggested)
        editText.maxLines = 1

        val builder = TammyFitDialogFragment.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCustomView(editText, true)
        builder.setPositiveButton(OK) { _, _ ->
            saveCalories(editText.text.toString())
        }
        builder.setNegativeButton(cancel, null)

        val dialog = TammyFitDialogFragment(builder)
        dialog.showFromActivity()
    }

    private fun showEnterMacrosDialog() {
        val OK = requireContext().getString(R.string.ok)
        val cancel = requireContext().getString(R.string.cancel)

        val editMacrosView = EditMacrosView(session.profile, requireContext())

        val builder = TammyFitDialogFragment.Builder(this)
        builder.setCustomView(editMacrosView, true)
        builder.setPositiveButton(OK) { _, _ ->
            saveMacros(editMacrosView.getMacros())
        }
        builder.setNegativeButton(cancel, null)
        val dialog = TammyFitDialogFragment(builder)
        dialog.showFromActivity()
        // Only allow saving while the entered macros are valid
        editMacrosView.setListener { isValid ->
            val ok = dialog.view!!.findViewById<Button>(R.id.positiveButton)
            ok.isEnabled = isValid
        }
    }

    private fun resetCaloriesToSuggested() {
        setBusy(true)
        // onUser swaps in the server's profile, which redraws the screen through the observer set
        // in onViewCreated; onComplete clears the busy state set just before the call.
        api.resetCalories2(object : Api.ApiListener {
            override fun onComplete() {
                setBusy(false)
            }

            override fun onError(t: Throwable) {
                handleError(t)
            }

            override fun onUser(profile: Profile) {
                session.updateProfile(profile)
            }
        })
    }

    private fun resetMacrosToSuggested() {
        setBusy(true)
        // Same listener shape as resetCaloriesToSuggested, so the reset macros reach the screen
        // only through session.profile.
        api.resetMacros2(object : Api.ApiListener {
            override fun onComplete() {
                setBusy(false)
            }

            override fun onError(t: Throwable) {
                handleError(t)
            }

            override fun onUser(profile: Profile) {
                session.updateProfile(profile)
            }
        })
    }

    private fun saveCalories(value: String) {
        try {
            // The number is read as kilojoules only for Australian units, and the server always
            // receives kilocalories truncated to an Int. Empty text or a value beyond Int range,
            // such as "3000000000", makes toInt throw, so nothing is sent and busy is never set.
            val energy = value.toInt().let { if (isKilojoules()) Energy.fromKilojoules(it) else Energy(it) }
            setBusy(true)
            api.setCalories2(energy.kilocalories.toInt(), ProfileCallback(this))
        } catch (e: NumberFormatException) {
        }
    }

    private fun saveMacros(macros: Macros) {
        // Only the percentage split is sent to the server.
        val carb = macros.percent.carbohydrates
        val pro  = macros.percent.protein
        val fat  = macros.percent.fat

        setBusy(true)
        api.setMacros2(pro, carb, fat, object : Api.ApiListener {
            override fun onComplete() {
                setBusy(false)
            }

            override fun onError(t: Throwable) {
                handleError(t)
            }

            override fun onUser(profile: Profile) {
                session.updateProfile(profile)
            }
        })
    }

    private fun navigateToReferrals() {
        val directions = ProfileFragmentDirections.actionProfileFragmentToReferralsFragment()
        findNavController().navigate(directions)
    }


    // region Fragment Lifecycle Methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        editCaloriesButton.setOnClickListener {
            promptEditCalories()
        }

        editMacrosButton.setOnClickListener {
            promptEditMacros()
        }

        referralsView.setOnClickListener {
            navigateToReferrals()
        }

        // Later profile changes, including those stored by the API listeners above, redraw the
        // screen through this observer; the direct call below covers the first render.
        session.observeProfile(viewLifecycleOwner) {
            refreshViews()
        }

        refreshViews()
    }

    /**
     * Reads only session.profile, so it can run any number of times with the same result for the
     * same profile.
     */
    private fun refreshViews() {
        val profile = session.profile
        nameTextView.text = profile.firstName
        macrosView.setProfile(profile)

        energyTitleTextView.text = if (isKilojoules())
            getString(R.string.my_daily_kilojoules)
        else
            getString(R.string.my_daily_calories)
        intakeTextView.text = if (isKilojoules())
            getString(R.string.your_daily_kilojoules_intake)
        else
            getString(R.string.your_daily_calories_intake)
        editCaloriesButton.text = if (isKilojoules())
            getString(R.string.edit_kilojoules)
        else
            getString(R.string.edit_calories)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    // endregion

}

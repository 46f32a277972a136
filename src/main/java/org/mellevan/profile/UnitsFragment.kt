/*
 * Hosts the unit-system screen. It registers itself as listener of the embedded
 * UnitsPreferencesFragment and the navigation bar, ticks the units from the current session
 * profile, and sends each new choice to the server. While the request runs, the screen is busy. A
 * returned profile replaces the session copy, and an error resets the ticks to the session's units
 * before it is reported.
 */
package org.mellevan.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.NavHostFragment
import kotlinx.android.synthetic.main.fragment_units.*
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.Event
import org.mellevan.model.FoodInfo
import org.mellevan.model.Foods
import org.mellevan.model.Units
import org.mellevan.model.Profile
import org.mellevan.model.RecipeId
import org.mellevan.model.CreditsResponse
import org.mellevan.view.BaseFragment
import org.mellevan.view.NavigationBar

class UnitsFragment : BaseFragment(), UnitsPreferencesFragment.UnitsChangeListener,
    NavigationBar.NavigationListener {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_units, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (childFragmentManager.findFragmentById(R.id.unitsPreferencesFragment) as? UnitsPreferencesFragment)?.setUnitsListener(
            this
        )
        navigationBar.listener = this

        // The callback is bound to the view lifecycle, so it is removed when the view is
        // destroyed. While present, it pops this screen just as onBackClick does.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                NavHostFragment.findNavController(this@UnitsFragment).popBackStack()
            }
        })
        updateUnitsPreferences()
    }

    /**
     * Reads units from the session profile, so calling it after a failed save undoes the tick the
     * user just made.
     */
    private fun updateUnitsPreferences() {
        (childFragmentManager.findFragmentById(R.id.unitsPreferencesFragment) as? UnitsPreferencesFragment)?.setSelectedUnits(
            session.profile.units
        )
    }

    override fun onUnitsSelected(units: Units) {
        // Busy is switched off in onComplete rather than in onUser or onError.
        setBusy(true)
        api.setUnits(units, object : Api.ApiListener {
            override fun onUser(profile: Profile) {
                session.updateProfile(profile)
            }

            override fun onEmpty() {

            }

            // Only onUser, onError and onComplete act here, and the other Api.ApiListener
            // callbacks do nothing.
            override fun onBytes(data: ByteArray) {

            }

            override fun onError(t: Throwable) {
                updateUnitsPreferences()
                handleError(t)
            }

            override fun onComplete() {
                setBusy(false)
            }

            override fun onFoods(foods: Foods) {

            }

            override fun onFoodInfo(info: FoodInfo) {

            }

            override fun onReferrals(referrals: CreditsResponse) {

            }

            override fun onVerified(verified: Boolean, emailAddress: String?) {

            }

            override fun onSuccess(events: List<Event>) {

            }

            override fun onRecipes(recipeID: RecipeId) {

            }
        })
    }

    override fun onBackClick() {
        NavHostFragment.findNavController(this).popBackStack()
    }

    override fun onLeftMenuClick() {
    }

    override fun onRightMenuClick() {
    }

    override fun onCloseMenuClick() {
    }
}

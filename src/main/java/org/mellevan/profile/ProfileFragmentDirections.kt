package org.mellevan.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import org.mellevan.R

/**
 * The profile screen's actions, none with arguments; the settings rows embedded in it navigate
 * through the same actions.
 */
class ProfileFragmentDirections private constructor() {
  companion object {
    fun actionProfileFragmentToReferralsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_profileFragment_to_referralsFragment)

    fun actionSettingsFragmentToDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_detailsFragment)

    fun actionSettingsFragmentToUnitsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_unitsFragment)

    fun actionSettingsFragmentToHelpFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_helpFragment)
  }
}

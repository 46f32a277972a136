/*
 * Builds the referrals preference screen from XML and reacts to clicks on two keys. Credit
 * navigates to the credit screen through a navigation action, and terms_and_conditions opens the
 * terms URL in an external viewer. Other clicks, and preferences without a key, fall straight
 * through to the default handling.
 */
package org.mellevan.referrals

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.mellevan.R
import org.mellevan.view.ScreenContext

class ReferralsPreferencesFragment : PreferenceFragmentCompat(), ScreenContext {

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    ) {
        // rootKey is not passed on, so the whole resource is always loaded.
        addPreferencesFromResource(
            R.xml.preferences_referrals
        )
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {

        preference?.key?.let { key ->

            when (key) {
                "credit" -> {

                    val creditDestination = R.id.action_linksFragment_to_creditFragment

                    NavHostFragment.findNavController(
                        this
                    ).navigate(
                        ActionOnlyNavDirections(
                            creditDestination
                        )
                    )
                }

                "terms_and_conditions" -> {
                    // Needs an installed app that handles ACTION_VIEW for the URL, because
                    // startActivity throws ActivityNotFoundException when none exists.
                    startActivity(
                        android.content.Intent(
                            android.content.Intent.ACTION_VIEW,
                            android.net.Uri.parse(
                                resources.getString(
                                    R.string.referrals_terms_and_conditions_url
                                )
                            )
                        )
                    )
                }
            }
        }

        // The superclass result is returned even for handled keys, so default processing still
        // runs after the navigation or launch.
        return super.onPreferenceTreeClick(preference)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}

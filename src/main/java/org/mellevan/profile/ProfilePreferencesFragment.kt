/*
 * Runs the profile settings screen by inflating its preference list and acting on the key of each
 * tapped row. Three keys navigate to other screens, and two open confirmation dialogs. The
 * subscription dialog opens a web address taken from resources. The logout dialog leads to
 * onLogoutConfirmed, which wipes the local tables off the main thread before ending the session
 * and asking the host activity to show onboarding.
 */
package org.mellevan.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.mellevan.R
import org.mellevan.database.TammyDatabase
import org.mellevan.util.Destination
import org.mellevan.util.DestinationListener
import org.mellevan.view.ScreenContext
import org.mellevan.view.TammyFitDialogFragment

class ProfilePreferencesFragment : PreferenceFragmentCompat(), ScreenContext {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_profile)
    }

    /**
     * Whatever branch runs, the result still comes from the base class, so the branches act only
     * as side effects and never consume the click themselves.
     */
    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        val key = preference?.key
        when (key) {
            "my_details" -> {
                findNavController().navigate(ProfileFragmentDirections.actionSettingsFragmentToDetailsFragment())
            }
            "unit_system" -> {
                findNavController().navigate(ProfileFragmentDirections.actionSettingsFragmentToUnitsFragment())
            }
            "help_and_contact" -> {
                findNavController().navigate(ProfileFragmentDirections.actionSettingsFragmentToHelpFragment())
            }
            "manage_subscription" -> {
                val title = resources.getString(R.string.manage_subscription)
                val message = resources.getString(R.string.open_app_store)
                val okay = resources.getString(R.string.continue_)
                val cancel = resources.getString(R.string.cancel)
                TammyFitDialogFragment.Builder(this).apply {
                    setTitle(title)
                    setMessage(message)
                    setCancelable(false)
                    setPositiveButton(okay) { _, _ -> openSubscriptionsPage() }
                    setNegativeButton(cancel, null)
                }.build().showFromActivity()
            }
            "logout" -> {
                val title = resources.getString(R.string.log_out)
                // The same log_out string serves as the title and as the label of the confirming
                // button, while the question text goes in body.
                val message = resources.getString(R.string.log_out)
                val body = resources.getString(R.string.log_out_are_you_sure)
                val cancel = resources.getString(R.string.cancel)
                TammyFitDialogFragment.Builder(this).apply {
                    setTitle(title)
                    setMessage(body)
                    setCancelable(false)
                    // The positive button carries the cancel label and has no action, while the
                    // negative button carries the log-out label and is the one that calls
                    // onLogoutConfirmed.
                    setPositiveButton(cancel)
                    setNegativeButton(message) { _, _ -> onLogoutConfirmed() }
                }.build().showFromActivity()
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    private fun onLogoutConfirmed() {
        // All six wipes run in one callable on the io scheduler, and each re-fetches the database
        // from the fragment's context. If any of them throws, the later ones are skipped and the
        // error handler runs instead. Only after every wipe succeeds does the main thread log the
        // session out and, if the activity implements DestinationListener, switch to onboarding.
        Single.fromCallable {
            TammyDatabase.getDatabase(requireContext()).getEventsDao().clear()
            TammyDatabase.getDatabase(requireContext()).getGroceriesDao().clear()
            TammyDatabase.getDatabase(requireContext()).getEventsDaoImpl().clear()
            TammyDatabase.getDatabase(requireContext()).getSearchDao().clear()
            TammyDatabase.getDatabase(requireContext()).getStepsDao().deleteAll()
            TammyDatabase.getDatabase(requireContext()).getWorkoutWeightsDao().deleteAll()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ _ ->
                session.logout(true)
                (activity as? DestinationListener)?.onDestinationSelected(Destination.Onboarding)
            }, { _ ->
                // A failed clear or a detached fragment leaves the session in place.
            })
    }

    private fun openSubscriptionsPage() {
        // Any installed app that handles a view intent for this address opens it, and
        // startActivity throws if there is none.
        val url = resources.getString(R.string.manage_subscriptions_url)
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
        )
    }
}

package org.mellevan.profile

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.mellevan.R
import org.mellevan.model.Profile
import org.mellevan.view.EditTextPreference

/**
 * Edits the first name and email held in the profile store.
 */
class UserPreferencesFragment : PreferenceFragmentCompat(), EditTextPreference.PreferenceChangeListener {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_user)
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        when (preference?.key) {
            "change_password" -> {
                findNavController().navigate(
                    EditDetailsFragmentDirections.actionEditDetailsFragmentToChangePasswordFragment()
                )
            }
        }
        return super.onPreferenceTreeClick(preference)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached after the view exists, since the preferences are inflated by
        // then.
        getNamePreference()?.setChangeListener(this)
        getEmailPreference()?.setChangeListener(this)
        updateSummaries()
    }

    override fun onEditTextPreferenceChanged(preference: EditTextPreference) {
        when (preference) {
            getNamePreference() -> {
                // Only the first name is saved, even though the preference key is "name".
                val firstName = preference.text
                userStore.setFirstName(firstName)
            }

            getEmailPreference() -> {
                val email = preference.text
                userStore.setEmail(email)
            }
        }
        // Reloads both fields from the store, so the screen shows what was actually saved.
        updateSummaries()
    }

    private val userStore: Profile
        get() = ProfileStore.getInstance(requireActivity()).profile

    private fun getNamePreference(): EditTextPreference? =
        findPreference("name") as? EditTextPreference

    private fun getEmailPreference(): EditTextPreference? =
        findPreference("email") as? EditTextPreference

    private fun updateSummaries() {

        getNamePreference()?.text = userStore.getFirstName()
        getEmailPreference()?.text = userStore.getEmail()

    }

}

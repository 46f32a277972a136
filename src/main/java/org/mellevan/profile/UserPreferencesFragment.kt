/*
 * Edits the user's name and email on the ProfileStore profile and links to the change-password
 * screen. After each edit, the new text is written to the profile and both fields are reloaded
 * from the profile's firstName and email.
 */
package org.mellevan.profile

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.mellevan.R
import org.mellevan.model.Profile
import org.mellevan.view.EditTextPreference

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
        getNamePreference()?.setListener(this)
        getEmailPreference()?.setListener(this)
        updateSummaries()
    }

    /**
     * Edits from preferences other than name or email change nothing but still refresh both
     * fields.
     */
    override fun onEdited(preference: EditTextPreference) {
        when (preference) {
            getNamePreference() -> {
                // The name edit is stored into name, while updateSummaries fills the field from
                // firstName.
                val firstName = preference.getEditedText()
                userStore.name = firstName
            }

            getEmailPreference() -> {
                val email = preference.getEditedText()
                userStore.email = email
            }
        }
        updateSummaries()
    }

    /**
     * This is a getter rather than a field, so each access fetches the profile again and needs the
     * fragment to be attached to an activity.
     */
    private val userStore: Profile
        get() = ProfileStore.get(requireActivity()).profile

    private fun getNamePreference(): EditTextPreference? =
        findPreference("name") as? EditTextPreference

    private fun getEmailPreference(): EditTextPreference? =
        findPreference("email") as? EditTextPreference

    private fun updateSummaries() {

        getNamePreference()?.setEditedText(userStore.firstName)
        getEmailPreference()?.setEditedText(userStore.email)

    }

}

/*
 * Builds the help preference list from an XML resource and reacts to taps on three of its keys.
 * The rating entry opens the store listing, while the help and feedback entries only log analytics
 * events.
 */
package org.mellevan.profile

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.mellevan.R
import org.mellevan.analytics.IntercomAnalytics

class HelpPreferencesFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_help)
    }

    /**
     * A null preference gives a null key, which matches no branch. In every case the superclass
     * result is returned, so default handling of the tap still runs.
     */
    override fun onPreferenceTreeClick(preference: Preference?): Boolean {

        when (preference?.key) {
            "rate_on_app_store" -> {
                val intentAppStore = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(resources.getString(R.string.play_store_url))
                    // The intent is limited to the store package and then checked with
                    // queryIntentActivities. The listing opens only when that store app can handle
                    // it; otherwise the tap does nothing, and startActivity is never called.
                    setPackage("com.android.vending")
                }
                val packageManager = requireContext().packageManager
                val appStoreChoices = packageManager.queryIntentActivities(intentAppStore, PackageManager.MATCH_DEFAULT_ONLY)
                if (appStoreChoices.size > 0) {
                    startActivity(intentAppStore)
                }
            }
            "ask_for_help" -> {
                IntercomAnalytics.logEvent("help")
            }
            "send_feedback" -> {
                IntercomAnalytics.logEvent("feedback")
            }
        }

        return super.onPreferenceTreeClick(preference)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

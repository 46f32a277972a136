/*
 * Shows the user's results header and macros and redraws both whenever the session's profile
 * changes. The header picks a kilojoule or calorie string from the profile's units, and the macros
 * view gets the same profile.
 */
package org.mellevan.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_results.*
import org.mellevan.R
import org.mellevan.model.Units
import org.mellevan.view.BaseFragment

class ResultsFragment : BaseFragment() {
    override val screenName = "RESULTS"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // updateHeader touches views, so the observer is tied to viewLifecycleOwner rather than
        // the fragment. The value passed to the lambda is ignored, and session.profile is read
        // instead.
        session.observeProfile(viewLifecycleOwner) {
            updateHeader()
        }
    }

    private fun updateHeader() {
        // Only Units.Australian gets the kilojoules header; every other units value falls back to
        // the calories string.
        val isAu = session.profile.units == Units.Australian
        val stringId = if (isAu) {
            R.string.results_header_kilojoules
        } else {
            R.string.results_header_calories
        }
        headerTextView.text = resources.getString(stringId)

        macrosView.setProfile(session.profile)
    }
}

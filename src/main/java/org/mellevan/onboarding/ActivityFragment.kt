/*
 * Onboarding screen where the user picks one of four activity levels, each an ActivityOptionView.
 * onViewCreated sends taps on all four options to onClick. onClick stores the matching Activity in
 * OnboardViewModel and then recomputes which options look selected.
 */
package org.mellevan.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.mellevan.R
import org.mellevan.model.Activity
import org.mellevan.view.ActivityOptionView
import org.mellevan.view.BaseFragment

class ActivityFragment : BaseFragment(), View.OnClickListener {
    override fun screenTag() = screenName

    override fun onClick(view: View) {
        if (view is ActivityOptionView) {
            // The view model is obtained through the host activity, not this fragment, and
            // findByValue turns the tapped view's type into an Activity.
            OnboardViewModel.obtain(requireActivity()).activity.value = Activity.findByValue(view.type)
            for (option in arrayOf(
                requireView().findViewById<ActivityOptionView>(R.id.gettingStartedOption),
                requireView().findViewById<ActivityOptionView>(R.id.occasionalOption),
                requireView().findViewById<ActivityOptionView>(R.id.regularOption),
                requireView().findViewById<ActivityOptionView>(R.id.frequentOption)))
                // Selection is read back from the stored value rather than set on the tapped view.
                // Each option whose type matches is selected and every other option, including the
                // previous choice, is cleared.
                option.isSelected = OnboardViewModel.obtain(requireActivity()).activity.value?.value == option.type
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_activity, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ActivityOptionView>(R.id.gettingStartedOption).setOnClickListener(this)
        requireView().findViewById<ActivityOptionView>(R.id.occasionalOption).setOnClickListener(this)
        requireView().findViewById<ActivityOptionView>(R.id.regularOption).setOnClickListener(this)
        requireView().findViewById<ActivityOptionView>(R.id.frequentOption).setOnClickListener(this)
    }

    override val screenName = "ACTIVITY"
}

/*
 * Lets the user choose one of three goal options during onboarding and stores the choice in the
 * OnboardViewModel obtained from the hosting activity. The fragment is the click listener for all
 * three GoalOptionView views. Each click writes the mapped Goal into the view model and then sets
 * the selected state of every option from that stored value, so the highlight follows the view
 * model rather than the tapped view.
 */
package org.mellevan.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.mellevan.R
import org.mellevan.model.Goal
import org.mellevan.view.BaseFragment
import org.mellevan.view.GoalOptionView

class GoalFragment : BaseFragment(), View.OnClickListener {

    override val screenName = "GOAL"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_goal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three options share this fragment as listener, and onClick tells them apart by the
        // value each GoalOptionView reports, not by view id.
        requireView().findViewById<GoalOptionView>(R.id.loseGoalOptionView).setOnClickListener(this)
        requireView().findViewById<GoalOptionView>(R.id.gainGoalOptionView).setOnClickListener(this)
        requireView().findViewById<GoalOptionView>(R.id.maintainGoalOptionView).setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The safe cast ignores clicks from any view that is not a GoalOptionView.
     */
    override fun onClick(v: View?) {
        (v as? GoalOptionView)?.let { opt ->
            val viewModel = OnboardViewModel.obtain(requireActivity())
            // The option's value is converted with Goal.fromValue and stored here, before the loop
            // below reads it back.
            viewModel.goal.value = Goal.fromValue(opt.getValue())

            for (option in arrayOf(
                requireView().findViewById<GoalOptionView>(R.id.loseGoalOptionView),
                requireView().findViewById<GoalOptionView>(R.id.gainGoalOptionView),
                requireView().findViewById<GoalOptionView>(R.id.maintainGoalOptionView)
            )) {
                val vm = OnboardViewModel.obtain(requireActivity())
                val goal = vm.goal.value
                // An option counts as selected only if the stored goal is non-null and its value
                // equals that option's value, so tapping the gain option leaves the other two
                // deselected when their values differ.
                val selected = goal != null && goal.value == option.getValue()
                option.setSelected(selected)
            }
        }
    }
}

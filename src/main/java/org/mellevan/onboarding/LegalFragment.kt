/*
 * Blocks the move to sign-up until three consent checkboxes for age, privacy and terms are all
 * checked. DateHelper.configureHyperlinks is applied to each matching text view. Every checkbox
 * change calls updateContinueEnabled, which enables the continue button only when all three boxes
 * are checked. The continue button then navigates to sign-up through the generated directions
 * action. The button starts disabled at the end of onViewCreated.
 */
package org.mellevan.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.navigation.fragment.NavHostFragment
import org.mellevan.R
import org.mellevan.util.DateHelper
import org.mellevan.view.BaseFragment

class LegalFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_legal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        DateHelper.configureHyperlinks(requireView().findViewById<TextView>(R.id.ageTextView))
        DateHelper.configureHyperlinks(requireView().findViewById<TextView>(R.id.privacyTextView))
        DateHelper.configureHyperlinks(requireView().findViewById<TextView>(R.id.termsTextView))

        // All three checkboxes share one handler that re-reads every box instead of using
        // isChecked, so the order of changes does not matter.
        requireView().findViewById<AppCompatCheckBox>(R.id.ageCheckBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                updateContinueEnabled(this@LegalFragment)
            }
        })

        requireView().findViewById<AppCompatCheckBox>(R.id.privacyCheckBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                updateContinueEnabled(this@LegalFragment)
            }
        })

        requireView().findViewById<AppCompatCheckBox>(R.id.termsCheckBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                updateContinueEnabled(this@LegalFragment)
            }
        })

        requireView().findViewById<Button>(R.id.continueButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onContinueClick(this@LegalFragment)
            }
        })

        // Disabled explicitly because no checkbox event has fired yet, and it stays disabled until
        // updateContinueEnabled finds all three boxes checked.
        requireView().findViewById<Button>(R.id.continueButton).isEnabled = false
    }

    /**
     * Reads the checkboxes through the given fragment's view. For example, with age and terms
     * checked but privacy unchecked, canContinue is false and the button stays disabled.
     */
    private fun updateContinueEnabled(fragment: LegalFragment) {
        fragment.requireView().findViewById<Button>(R.id.continueButton).apply {
            val canContinue = fragment.requireView().findViewById<AppCompatCheckBox>(R.id.ageCheckBox).isChecked
            && fragment.requireView().findViewById<AppCompatCheckBox>(R.id.privacyCheckBox).isChecked
            && fragment.requireView().findViewById<AppCompatCheckBox>(R.id.termsCheckBox).isChecked
            isEnabled = canContinue
        }
    }

    private fun onContinueClick(fragment: LegalFragment) {
        fragment.navigateToSignUp()
    }

    /**
     * Reached only from onContinueClick, and the disabled button blocks that until all three boxes
     * are checked.
     */
    private fun navigateToSignUp() {
        val action = LegalFragmentDirections.actionLegalFragmentToSignUpFragment()
        NavHostFragment.findNavController(this).navigate(action)
    }
}

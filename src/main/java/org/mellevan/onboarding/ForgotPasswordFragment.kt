/*
 * Onboarding screen for requesting a password reset link. The send button starts disabled and is
 * enabled only while the email field reports valid input through onValidationChanged. Tapping it
 * marks the fragment busy and passes the request to api with a ForgotPasswordListener holding this
 * fragment and the email. A support button opens the Intercom messenger.
 */
package org.mellevan.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.navigation.fragment.NavHostFragment
import org.mellevan.R
import org.mellevan.analytics.IntercomAnalytics
import org.mellevan.referrals.closeKeyboard
import org.mellevan.view.BaseFragment
import org.mellevan.view.ValidationEditText

class ForgotPasswordFragment : BaseFragment(), ValidationEditText.ValidationListener {

    /**
     * Every error, whatever its type, is reported as the email not being found or connected.
     */
    override fun handleError(t: Throwable) {
        showMessage(
            resources.getString(R.string.email_not_found),
            resources.getString(R.string.email_not_connected)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false).apply {
            // Tapping anywhere on the root view dismisses the soft keyboard.
            setOnClickListener { closeKeyboard() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.sendPasswordResetLinkButton).setOnClickListener {
            val email: String = requireView().findViewById<ValidationEditText>(R.id.emailEditText).getText()
            // ForgotPasswordListener clears the busy state when the request completes, whether it
            // succeeded or failed.
            setBusy(true)
            api.requestPasswordReset(email, ForgotPasswordListener(this, email))
        }

        requireView().findViewById<Button>(R.id.contactSupportButton).setOnClickListener {
            IntercomAnalytics.openMessenger(resources.getString(R.string.intercom_tag_contact_support))
        }

        requireView().findViewById<ValidationEditText>(R.id.emailEditText).setValidationListener(this)
        // Disabled at start so an empty field can't be submitted before validation has run.
        requireView().findViewById<Button>(R.id.sendPasswordResetLinkButton).isEnabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Rechecks validity on every change, so the button turns off again if the email becomes
     * invalid.
     */
    override fun onValidationChanged(editText: ValidationEditText) {
        requireView().findViewById<Button>(R.id.sendPasswordResetLinkButton).isEnabled =
            requireView().findViewById<ValidationEditText>(R.id.emailEditText).isValid()
    }

    /**
     * Public so code outside this fragment can move to the inbox screen. The email is passed as
     * the navigation argument.
     */
    fun openInbox(email: String) {
        NavHostFragment.findNavController(this)
            .navigate(ForgotPasswordFragmentDirections.actionForgotPasswordFragmentToInboxFragment(email))
    }
}

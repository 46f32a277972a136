/*
 * Shows a form with a current-password field, a new-password field and a change button. The button
 * stays disabled until both fields report themselves valid through the validation callback.
 * Tapping it marks the fragment busy and sends both values to the API. A successful empty reply
 * then shows a confirmation message, and an error goes to the shared error handling.
 */
package org.mellevan.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.view.BaseFragment
import org.mellevan.view.ValidationEditText

class ChangePasswordFragment : BaseFragment(), ValidationEditText.ValidationListener {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.changePasswordButton).setOnClickListener {
            changePassword()
        }
        val currentPasswordEditText = view.findViewById<ValidationEditText>(R.id.currentPasswordEditText)
        val newPasswordEditText = view.findViewById<ValidationEditText>(R.id.newPasswordEditText)
        currentPasswordEditText.setValidationListener(this)
        newPasswordEditText.setValidationListener(this)
        // The button starts disabled, and only onValidationChanged turns it on, once both fields
        // are valid.
        view.findViewById<Button>(R.id.changePasswordButton).isEnabled = false
        // Back navigates up the nav graph; the callback is bound to viewLifecycleOwner, so it is
        // removed when this view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { findNavController().navigateUp() }
        })
    }

    private fun changePassword() {
        // Both values are read from the fields at click time, not cached, so they are whatever the
        // fields hold when the button is pressed.
        val currentPassword = view!!.findViewById<ValidationEditText>(R.id.currentPasswordEditText).getText()
        val newPassword = view!!.findViewById<ValidationEditText>(R.id.newPasswordEditText).getText()

        setBusy(true)
        // Success arrives as onEmpty, not onUser; an error (a wrong current password) is shown.
        api.changePassword(currentPassword, newPassword, object : Api.UIApiListener(this) {
            override fun onError(throwable: Throwable) {
                handleError(throwable)
            }

            override fun onEmpty() {
                showPasswordChanged()
            }
        })
    }

    fun showPasswordChanged() {
        val message = resources.getString(R.string.password_changed)
        // The message is shown with a null action, so only the text is passed along.
        val action = null
        showMessage(action, message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //
    // ValidationListener
    //

    override fun onValidationChanged(editText: ValidationEditText) {
        // Runs when either field's validity changes; both fields are re-read, so the button
        // reflects their combined state and not just the field passed in.
        view!!.findViewById<Button>(R.id.changePasswordButton).isEnabled = view!!.findViewById<ValidationEditText>(R.id.currentPasswordEditText).isValid()
                && view!!.findViewById<ValidationEditText>(R.id.newPasswordEditText).isValid()
    }
}

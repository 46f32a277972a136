/*
 * Function object that, when invoked, shows a non-cancelable dialog saying the token is invalid;
 * the passed Context is unused, and the owner fragment's activity supplies the strings and hosts
 * the dialog.
 */
package org.mellevan.util

import android.content.Context
import org.mellevan.R
import org.mellevan.view.ScreenContext
import org.mellevan.view.TammyFitDialogFragment

internal class ThrowableCoreDisplayInvalidTokenClosure1x1(private val owner: InvalidTokenCallable<*>) : (Context) -> Unit {
    override fun invoke(context: Context) {
        val activity = owner.fragment.requireActivity()
        val message = activity.getString(R.string.invalid_token_message)
        val ok = activity.getString(R.string.ok)
        val builder = TammyFitDialogFragment.Builder(owner.fragment)
        builder.setTitle(message)
        builder.setCancelable(false)
        // Confirming logs out the session, then switches to Onboarding only if the activity
        // implements DestinationListener.
        builder.setPositiveButton(ok) { _, _ ->
            ScreenContext.factory.get().session.logout()

            if (activity is DestinationListener) {
                activity.onDestinationSelected(Destination.Onboarding)
            }
        }
        TammyFitDialogFragment(builder).showFromActivity()
    }
}

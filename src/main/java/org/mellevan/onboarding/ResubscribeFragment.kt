/*
 * Shows the paywall with a dialog on top that tells the user their subscription expired. After a
 * purchase, the flow moves on to the Preload destination.
 */
package org.mellevan.onboarding

import android.os.Bundle
import android.view.View
import org.mellevan.R
import org.mellevan.util.Destination
import org.mellevan.view.TammyFitDialogFragment

class ResubscribeFragment : PaywallFragment(true) {

    /**
     * Overrides the base class's after-purchase step, so a completed purchase sends the user to
     * Preload.
     */
    override fun navigateAfterPurchase() {
        onDestinationSelected(Destination.Preload)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first, so the paywall's own view setup is done before the dialog is built and
        // shown.
        super.onViewCreated(view, savedInstanceState)

        val title = resources.getString(R.string.subscription_expired)
        val message = resources.getString(R.string.reactivate_your_plan)
        val ok = resources.getString(R.string.ok)

        val builder = TammyFitDialogFragment.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(ok, null)

        // A new dialog is built on every onViewCreated call, so it shows again whenever the view
        // is recreated, such as after a configuration change.
        val fragment = TammyFitDialogFragment(builder)
        fragment.showFromActivity()
    }
}

/*
 * Paywall screen fixed to resubscribe mode: after the inherited setup runs, it hides the
 * navigation bar's right menu button and sends system back presses to the main destination instead
 * of the default back handling.
 */
package org.mellevan.onboarding

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import org.mellevan.R
import org.mellevan.util.Destination
import org.mellevan.view.NavigationBar

class ResubscribeEightWeekChallengeDuringGracePeriod : PaywallFragment(fromOnboarding = false, resubscribeMode = true, fromDeepLink = false) {
    /**
     * In resubscribe mode, hides the right menu button and sends system back
     * presses to [Destination.Main].
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Always true here, because the constructor passes resubscribeMode = true.
        if (isResubscribeMode()) {
            requireView().findViewById<NavigationBar>(R.id.navigationBar).findViewById<Button>(R.id.rightMenuButton).visibility = View.GONE
            // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed.
            // Created enabled, so it takes over back presses.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onDestinationSelected(Destination.Main)
                }
            })
        }
    }
}

package org.mellevan.onboarding;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import org.mellevan.R;

/**
 * Navigation action from the paywall; it carries no arguments.
 */
public class PaywallFragmentDirections {
    private PaywallFragmentDirections() {
    }

    public static NavDirections actionPaywallFragmentToInviteCodeFragment() {
        return new ActionOnlyNavDirections(R.id.action_paywallFragment_to_inviteCodeFragment);
    }
}

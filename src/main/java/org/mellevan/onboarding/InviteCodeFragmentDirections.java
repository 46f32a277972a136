package org.mellevan.onboarding;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import org.mellevan.R;

/**
 * Navigation action from the invite code screen; it carries no arguments.
 */
public class InviteCodeFragmentDirections {
    private InviteCodeFragmentDirections() {
    }

    public static NavDirections actionInviteCodeFragmentToOnboardFragment() {
        return new ActionOnlyNavDirections(R.id.action_inviteCodeFragment_to_onboardFragment);
    }
}

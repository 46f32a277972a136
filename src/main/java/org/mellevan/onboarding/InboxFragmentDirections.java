package org.mellevan.onboarding;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import org.mellevan.R;

/**
 * Navigation action from the inbox notice; it carries no arguments.
 */
public class InboxFragmentDirections {
    private InboxFragmentDirections() {
    }

    public static NavDirections actionInboxFragmentToSignInFragment() {
        return new ActionOnlyNavDirections(R.id.action_inboxFragment_to_signInFragment);
    }
}

package org.mellevan.onboarding;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import org.mellevan.R;

/**
 * Navigation action from sign-up; it carries no arguments.
 */
public class SignUpFragmentDirections {
    private SignUpFragmentDirections() {
    }

    public static NavDirections actionSignUpFragmentToPaywallFragment() {
        return new ActionOnlyNavDirections(R.id.action_signUpFragment_to_paywallFragment);
    }
}

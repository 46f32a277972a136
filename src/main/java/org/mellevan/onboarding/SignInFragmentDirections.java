package org.mellevan.onboarding;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import org.mellevan.R;

/**
 * Navigation actions from sign-in; neither carries arguments.
 */
public class SignInFragmentDirections {
    private SignInFragmentDirections() {
    }

    public static NavDirections actionSignInFragmentToForgotPasswordFragment() {
        return new ActionOnlyNavDirections(R.id.action_signInFragment_to_forgotPasswordFragment);
    }

    public static NavDirections actionSignInFragmentToOnboardFragment() {
        return new ActionOnlyNavDirections(R.id.action_signInFragment_to_onboardFragment);
    }
}

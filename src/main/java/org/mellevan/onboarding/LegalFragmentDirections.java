package org.mellevan.onboarding;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import org.mellevan.R;

/**
 * Navigation action from the consent screen; it carries no arguments.
 */
public class LegalFragmentDirections {
    private LegalFragmentDirections() {
    }

    public static NavDirections actionLegalFragmentToSignUpFragment() {
        return new ActionOnlyNavDirections(R.id.action_legalFragment_to_signUpFragment);
    }
}

package org.mellevan.onboarding;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import org.mellevan.R;

/**
 * Navigation actions from the welcome screen; neither carries arguments.
 */
public class SplashFragmentDirections {
    private SplashFragmentDirections() {
    }

    public static NavDirections actionSplashFragmentToLegalFragment() {
        return new ActionOnlyNavDirections(R.id.action_splashFragment_to_legalFragment);
    }

    public static NavDirections actionSplashFragmentToSignInFragment() {
        return new ActionOnlyNavDirections(R.id.action_splashFragment_to_signInFragment);
    }
}

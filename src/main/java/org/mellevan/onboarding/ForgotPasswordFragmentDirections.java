package org.mellevan.onboarding;

/**
 * Navigation action from forgot-password; it carries the email the reset link went to.
 */
public class ForgotPasswordFragmentDirections {
    private ForgotPasswordFragmentDirections() {
    }

    public static ForgotPasswordToInboxDirections actionForgotPasswordFragmentToInboxFragment(String email) {
        return new ForgotPasswordToInboxDirections(email);
    }
}

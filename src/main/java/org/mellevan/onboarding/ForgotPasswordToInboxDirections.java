/*
 * Carries the navigation action from the forgot-password screen to the inbox screen, together with
 * a required email. The package-private constructor rejects null and stores the email in a private
 * map. getArguments copies it into a Bundle for the androidx navigation library.
 * InboxFragmentArgs.fromBundle reads the same "email" key on the receiving side, so the key
 * strings in both classes must stay in sync. equals and hashCode both depend on the email.
 */
package org.mellevan.onboarding;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

import org.mellevan.R;

public class ForgotPasswordToInboxDirections implements NavDirections {
    private final HashMap arguments;

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        // The constructor either throws or puts the email, so every instance has the key; without
        // it the Bundle would simply be empty.
        if (this.arguments.containsKey("email")) {
            String email = (String)this.arguments.get("email");
            bundle.putString("email", email);
        }

        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.action_forgotPasswordFragment_to_inboxFragment;
    }

    public String getEmail() {
        return (String)this.arguments.get("email");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            if (object != null && ForgotPasswordToInboxDirections.class == object.getClass()) {
                ForgotPasswordToInboxDirections other = (ForgotPasswordToInboxDirections)object;
                // Key presence is compared first, then the two emails with a null-safe comparison.
                if (this.arguments.containsKey("email") != other.arguments.containsKey("email")) {
                    return false;
                } else {
                    if (this.getEmail() != null) {
                        if (!this.getEmail().equals(other.getEmail())) {
                            return false;
                        }
                    } else if (other.getEmail() != null) {
                        return false;
                    }

                    return true;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Mixes the email hash with the action id; for example, a null email gives (0 + 31) * 31 +
        // actionId, which is 961 + actionId.
        return ((this.getEmail() != null ? this.getEmail().hashCode() : 0) + 31) * 31
                + R.id.action_forgotPasswordFragment_to_inboxFragment;
    }

    @Override
    public String toString() {
        StringBuilder builder = (new StringBuilder()).append("ActionForgotPasswordFragmentToInboxFragment(actionId=").append(R.id.action_forgotPasswordFragment_to_inboxFragment).append("){email=");
        String email = this.getEmail();
        return builder.append(email).append("}").toString();
    }

    /**
     * Throws IllegalArgumentException on a null email, so getEmail never returns null for a
     * constructed instance.
     */
    ForgotPasswordToInboxDirections(String email) {
        this.arguments = new HashMap();
        if (email == null) {
            throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
        } else {
            this.arguments.put("email", email);
        }
    }
}

/*
 * Holds the arguments the inbox screen receives, here a single required email. Instances come only
 * from fromBundle, which checks the Bundle written under the "email" key and copies the value into
 * a private map. getEmail then reads the value back, and equals, hashCode and toString compare or
 * print it.
 */
package org.mellevan.onboarding;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class InboxFragmentArgs implements NavArgs {
    private final HashMap arguments;

    /**
     * This constructor is private, so fromBundle is the only way to build an instance.
     */
    private InboxFragmentArgs() {
        this.arguments = new HashMap();
    }

    public static InboxFragmentArgs fromBundle(Bundle fBundle) {
        InboxFragmentArgs args = new InboxFragmentArgs();
        fBundle.setClassLoader(InboxFragmentArgs.class.getClassLoader());
        String email;
        // A missing key and a present but null value both throw IllegalArgumentException, so any
        // returned instance holds a non-null email.
        if (fBundle.containsKey("email")) {
            email = fBundle.getString("email");
            if (email == null) {
                throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
            }

            args.arguments.put("email", email);
        } else {
            throw new IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue");
        }
        return args;
    }

    public String getEmail() {
        return (String)this.arguments.get("email");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            if (object != null && InboxFragmentArgs.class == object.getClass()) {
                InboxFragmentArgs other = (InboxFragmentArgs)object;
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
        // Returns 31 plus the email's hash, or just 31 when the email is null; for example, an
        // email whose hash is 5 gives 36.
        return 31 + (this.getEmail() != null ? this.getEmail().hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = (new StringBuilder()).append("InboxFragmentArgs{email=");
        String email = this.getEmail();
        return builder.append(email).append("}").toString();
    }
}

/*
 * Stand-in for the Intercom SDK's user registration (not served by any registry; the Intercom service is not reachable
 * here): the user id an identified user is registered with. Only the members the app calls.
 */
package io.intercom.android.sdk.identity;

public class Registration {
    String userId;

    private Registration() {
    }

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }
}

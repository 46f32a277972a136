/*
 * Stand-in for the Intercom Android SDK (io.intercom.android:intercom-sdk, not served by any registry). The Intercom
 * service is not reachable here: nothing is sent and no messenger opens. The workspace keys, the user, the attributes
 * and the requests it is given are kept in memory, where a test in this package can read them; it answers as a
 * workspace with no conversations. Only the members the app calls.
 */
package io.intercom.android.sdk;

import android.app.Application;
import io.intercom.android.sdk.identity.Registration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Intercom {
    public enum Visibility { GONE, VISIBLE }

    private static final Intercom client = new Intercom();

    /** The keys given to initialize; null before it. */
    String apiKey;
    String appId;
    /** An anonymous user is registered (registerUnidentifiedUser) and no identified one. */
    boolean unidentifiedUser;
    /** The identified user's registration; null when anonymous or logged out. */
    Registration registration;
    /** The user attributes of every updateUser since the last logout, later values over earlier ones. */
    final Map<String, Object> attributes = new LinkedHashMap<>();
    Visibility inAppMessageVisibility = Visibility.VISIBLE;
    /** "messenger" or "composer" for each display request (nothing is shown). */
    final List<String> displayRequests = new ArrayList<>();

    private Intercom() {
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client.apiKey = apiKey;
        client.appId = appId;
    }

    public static Intercom client() {
        return client;
    }

    public synchronized void registerUnidentifiedUser() {
        unidentifiedUser = true;
        registration = null;
    }

    public synchronized void registerIdentifiedUser(Registration registration) {
        unidentifiedUser = false;
        this.registration = registration;
    }

    public synchronized void updateUser(UserAttributes userAttributes) {
        attributes.putAll(userAttributes.attributes);
    }

    public synchronized void setInAppMessageVisibility(Visibility visibility) {
        inAppMessageVisibility = visibility;
    }

    public synchronized void logout() {
        unidentifiedUser = false;
        registration = null;
        attributes.clear();
    }

    public synchronized void displayMessenger() {
        displayRequests.add("messenger");
    }

    public synchronized void displayMessageComposer() {
        displayRequests.add("composer");
    }

    // the events the help screen logs, kept in order (nothing is sent)
    final List<String> events = new ArrayList<>();

    public synchronized void logEvent(String name) {
        events.add(name);
    }
}

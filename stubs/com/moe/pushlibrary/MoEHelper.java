/*
 * Stand-in for MoEngage's MoEHelper (com.moengage:moe-android-sdk, not served by any registry), under the obfuscated
 * member names the app calls. The MoEngage service is not reachable here: nothing is sent. The app status, the user
 * attributes and the events it is given are kept in memory, where a test in this package can read them.
 * Only the members the app calls.
 */
package com.moe.pushlibrary;

import android.content.Context;
import com.moengage.core.model.AppStatus;
import com.moengage.core.z;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoEHelper {
    private static MoEHelper instance;

    /** The last status given to setAppStatus; null before it. */
    AppStatus appStatus;
    /** The user attributes, under the SDK's standard attribute names; cleared by logout. */
    final Map<String, Object> userAttributes = new LinkedHashMap<>();
    /** Each tracked event: its name and its payload builder. */
    final List<Map.Entry<String, z>> events = new ArrayList<>();

    private MoEHelper() {
    }

    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null) instance = new MoEHelper();
        return instance;
    }

    public synchronized void setAppStatus(AppStatus status) {
        appStatus = status;
    }

    /** setUniqueId */
    public synchronized void e(String uniqueId) {
        userAttributes.put("USER_ATTRIBUTE_UNIQUE_ID", uniqueId);
    }

    /** setEmail */
    public synchronized void a(String email) {
        userAttributes.put("USER_ATTRIBUTE_USER_EMAIL", email);
    }

    /** setFullName */
    public synchronized void c(String fullName) {
        userAttributes.put("USER_ATTRIBUTE_USER_NAME", fullName);
    }

    /** setBirthDate */
    public synchronized void a(Date birthDate) {
        userAttributes.put("USER_ATTRIBUTE_USER_BDAY", birthDate);
    }

    /** setFirstName */
    public synchronized void b(String firstName) {
        userAttributes.put("USER_ATTRIBUTE_USER_FIRST_NAME", firstName);
    }

    /** setLastName */
    public synchronized void d(String lastName) {
        userAttributes.put("USER_ATTRIBUTE_USER_LAST_NAME", lastName);
    }

    /** logoutUser: the user and the events kept for them are dropped. */
    public synchronized void f() {
        userAttributes.clear();
        events.clear();
    }

    /** trackEvent */
    public synchronized void a(String eventName, z payload) {
        events.add(new AbstractMap.SimpleImmutableEntry<>(eventName, payload));
    }
}

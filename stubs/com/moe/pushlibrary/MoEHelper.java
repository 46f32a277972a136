/*
 * Stand-in for MoEngage's MoEHelper (com.moengage:moe-android-sdk, not served by any registry), under the readable and
 * the obfuscated member names the app and the com/moengage fragments call. The MoEngage service is not reachable here:
 * nothing is sent. The user attributes and the events it is given are handed on to the SDK's own AttributeManager and
 * EventManager (the fragments in src/main/java), which keep them; the app status is kept in memory. Whether the app is
 * in the foreground is counted from the activities started. Only the members called.
 */
package com.moe.pushlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import com.moengage.core.AttributeStore;
import com.moengage.core.SyncManager;
import com.moengage.core.attribute.AttributeManager;
import com.moengage.core.events.EventManager;
import com.moengage.core.model.AppStatus;
import com.moengage.core.t;
import com.moengage.core.z;
import java.util.Date;

public class MoEHelper {
    private static MoEHelper instance;
    private static Application observed;
    private static int startedActivities;

    private final Context context;
    /** The last status given to setAppStatus; null before it. */
    AppStatus appStatus;

    private MoEHelper(Context context) {
        this.context = context;
    }

    public static synchronized MoEHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null) instance = new MoEHelper(app);
        if (app instanceof Application && app != observed) {
            observed = (Application) app;
            startedActivities = 0;
            observed.registerActivityLifecycleCallbacks(new ActivityCounter());
        }
        return instance;
    }

    /** getInstance */
    public static MoEHelper a(Context context) {
        return getInstance(context);
    }

    public static synchronized boolean isAppInForeground() {
        return startedActivities > 0;
    }

    public static boolean isAppInBackground() {
        return !isAppInForeground();
    }

    /** isAppOpen */
    public static boolean k() {
        return isAppInForeground();
    }

    /** isAppInForeground */
    public static boolean l() {
        return isAppInForeground();
    }

    public synchronized void setAppStatus(AppStatus status) {
        appStatus = status;
    }

    /** setUniqueId */
    public void e(String uniqueId) {
        setUserAttribute("USER_ATTRIBUTE_UNIQUE_ID", uniqueId);
    }

    /** setEmail */
    public void a(String email) {
        setUserAttribute("USER_ATTRIBUTE_USER_EMAIL", email);
    }

    /** setFullName */
    public void c(String fullName) {
        setUserAttribute("USER_ATTRIBUTE_USER_NAME", fullName);
    }

    /** setBirthDate */
    public void a(Date birthDate) {
        setUserAttribute("USER_ATTRIBUTE_USER_BDAY", birthDate);
    }

    /** setFirstName */
    public void b(String firstName) {
        setUserAttribute("USER_ATTRIBUTE_USER_FIRST_NAME", firstName);
    }

    /** setLastName */
    public void d(String lastName) {
        setUserAttribute("USER_ATTRIBUTE_USER_LAST_NAME", lastName);
    }

    /** A user attribute goes to the AttributeManager; a null value is not an attribute and is dropped. */
    public void setUserAttribute(String name, Object value) {
        if (value == null) return;
        new AttributeManager(context).trackUserAttribute(new PayloadBuilder().putAttribute(name, value).a());
    }

    /** logoutUser: the user's attributes and the events not yet sent are dropped. */
    public void f() {
        AttributeStore.getInstance(context).clear();
        t.a(context).clearEvents();
    }

    /** trackEvent: the event goes to the EventManager. */
    public void a(String eventName, z payload) {
        EventManager.getInstance(context).trackEvent(eventName, payload);
    }

    public void trackEvent(String eventName, PayloadBuilder payload) {
        EventManager.getInstance(context).trackEvent(eventName, payload);
    }

    /** syncInteractionDataNow */
    public void g() {
        SyncManager.getInstance(context).sync();
    }

    private static final class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityStarted(Activity activity) { synchronized (MoEHelper.class) { startedActivities++; } }
        @Override public void onActivityStopped(Activity activity) { synchronized (MoEHelper.class) { if (startedActivities > 0) startedActivities--; } }
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}

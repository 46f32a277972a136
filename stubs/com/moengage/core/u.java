/*
 * Stand-in for MoEngage's dispatcher under the obfuscated name com.moengage.core.u that AnalyticsHelper and EventManager
 * call (com.moengage:moe-android-sdk, not served by any registry): it hands tasks to the TaskManager, gives the session
 * rules (s), and ends a session. The events of an ended session would go to the MoEngage service as one batch; it is
 * not reachable here, so they are dropped. Only the members called.
 */
package com.moengage.core;

import android.content.Context;

import com.moengage.core.executor.SDKTask;
import com.moengage.core.model.p;

public final class u {
    private final Context context;
    private static final s sessionRules = new s();

    private u(Context context) {
        this.context = context;
    }

    /** getInstance */
    public static u a(Context context) {
        return new u(context.getApplicationContext());
    }

    /** the session rules */
    public s c() {
        return sessionRules;
    }

    /** the batch helper */
    public SessionBatcher b() {
        return new SessionBatcher();
    }

    /** syncInteractionData */
    public void h() {
        SyncManager.getInstance(context).sync();
    }

    /** addTaskToQueue */
    public void a(SDKTask task) {
        TaskManager.getInstance(context).addTask(task);
    }

    /** The object b() returns; no caller names its type. */
    public static final class SessionBatcher {
        /** createAndSaveBatches: the session's events are batched for the service, i.e. dropped here. */
        public void a(Context context, p session) {
            int dropped = t.a(context).clearEvents();
            Logger.verbose("SessionBatcher createAndSaveBatches() : session " + session + " ended, " + dropped + " events not sent.");
        }
    }
}

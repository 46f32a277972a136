/*
 * Stand-in for MoEngage's SyncManager (com.moengage:moe-android-sdk, not served by any registry). Its tasks go to the
 * TaskManager; sync() would send the stored data to the MoEngage service, which is not reachable here, so nothing is
 * sent. A forced logout logs the user out at once. Only the members called.
 */
package com.moengage.core;

import android.content.Context;

import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.executor.Task;

import java.util.List;

public final class SyncManager {
    private final Context context;

    private SyncManager(Context context) {
        this.context = context;
    }

    public static SyncManager getInstance(Context context) {
        return new SyncManager(context.getApplicationContext());
    }

    public void addTask(Task task) {
        TaskManager.getInstance(context).addTask(task);
    }

    public UniqueIdValidator getUniqueIdValidator() {
        return new UniqueIdValidator();
    }

    /** A unique id that changed for a stored one: the old user is logged out. */
    public void setForceLogout(boolean forceLogout) {
        if (forceLogout) MoEHelper.getInstance(context).f();
    }

    public void sync() {
        Logger.verbose("SyncManager sync() : the MoEngage service is not reachable, nothing is sent.");
    }

    public static final class UniqueIdValidator {
        /** A unique id is valid when it is not empty and matches none of the blocking rules (regular expressions). */
        public boolean isValid(List<String> rules, String uniqueId) {
            if (Utils.isEmptyString(uniqueId)) return false;
            if (rules != null) {
                for (String rule : rules) {
                    if (uniqueId.matches(rule)) return false;
                }
            }
            return true;
        }
    }
}

/*
 * Holds one process-wide InAppManager, created lazily with double-checked locking, which lazily
 * builds and caches a single InAppRepository from local, remote and cache parts.
 */
package com.moengage.inapp;

import android.content.Context;

import com.moengage.inapp.repository.InAppCache;
import com.moengage.inapp.repository.InAppRepository;
import com.moengage.inapp.repository.LocalRepository;
import com.moengage.inapp.repository.remote.RemoteRepository;

public class InAppManager {

    /**
     * volatile so a thread reading a non-null instance sees it fully constructed.
     */
    private static volatile InAppManager instance;
    private InAppRepository helper;

    private InAppManager() {
    }

    public static InAppManager getInstance() {
        if (instance == null) {
            synchronized (InAppManager.class) {
                if (instance == null) {
                    instance = new InAppManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only the context of the first call is used to build the repository; later contexts are
     * ignored once helper is set.
     */
    public InAppRepository getHelper(Context context) {
        if (helper == null) {
            helper = new InAppRepository(new LocalRepository(context), new RemoteRepository(), new InAppCache());
        }
        return helper;
    }
}

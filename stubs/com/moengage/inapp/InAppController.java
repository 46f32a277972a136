/*
 * Stand-in for MoEngage's InAppController (com.moengage:moe-android-sdk, not served by any registry): which campaign is
 * on screen, where an in-app's view sits, and the main-thread handler its callbacks run on. Nothing here shows an in-app
 * (campaigns come from the MoEngage service, which is not reachable), so no campaign is on screen and no activity name
 * is known. Only the members called.
 */
package com.moengage.inapp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.moengage.core.Logger;
import com.moengage.inapp.data.CampaignPayload;

public final class InAppController {
    /** The id the in-app's root view gets in its activity. */
    private static final int CONTAINER_ID = 20000;
    private static final InAppController instance = new InAppController();

    public final Handler handler = new Handler(Looper.getMainLooper());

    private InAppController() {
    }

    public static InAppController getInstance() {
        return instance;
    }

    /** The in-app's root view (by the container id, from the clicked view up) leaves its parent. */
    public void dismissInApp(CampaignPayload payload, Context context, View view, int containerId) {
        View inApp = view.getRootView().findViewById(containerId);
        if (inApp != null && inApp.getParent() instanceof ViewGroup) ((ViewGroup) inApp.getParent()).removeView(inApp);
    }

    public int getContainerId(Activity activity) {
        return CONTAINER_ID;
    }

    public void onInAppDismissed(CampaignPayload payload) {
        Logger.verbose("InAppController onInAppDismissed() : " + payload.campaignId);
    }

    /** null: no activity is followed. */
    public String getCurrentActivityName() {
        return null;
    }
}

/*
 * Obtains the device's Firebase push token and hands it to PushManager.processPushToken, retrying
 * failed attempts on a timer while the app is in the foreground. getPushToken2 uses a synchronous
 * token request when a sender id is configured and an asynchronous instance-id request otherwise.
 * Every failure path leads to scheduleTokenRegistrationRetry2, whose task calls getPushToken2
 * again. The single instance registers itself as a background listener when created, and
 * goingToBackground cancels pending retries by shutting the shared scheduler down. onNewToken2
 * forwards tokens delivered from elsewhere after the same registration check.
 */
package com.moengage.firebase;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.LifecycleNotifier;
import com.moengage.core.Logger;
import com.moengage.core.SdkConfig;
import com.moengage.core.Utils;
import com.moengage.core.listeners.AppBackgroundListener;
import com.moengage.inapp.PushRegistrationUtils;
import com.moengage.push.PushManager;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FcmController implements AppBackgroundListener {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile FcmController instance;
    /**
     * Created lazily and replaced after goingToBackground shuts it down; its single thread runs
     * scheduled retries one after another.
     */
    private ScheduledExecutorService retryScheduler;

    private FcmController() {
        // Registering here adds the listener once, because getInstance only ever constructs one
        // instance.
        LifecycleNotifier.getInstance().addBackgroundListener(this);
    }

    public static FcmController getInstance() {
        if (instance == null) {
            synchronized (FcmController.class) {
                if (instance == null) {
                    instance = new FcmController();
                }
            }
        }
        return instance;
    }

    private String getPushTokenForSenderId2(Context context) throws IOException {
        String senderId = SdkConfig.getConfig().senderId;
        // Runs on the calling thread and waits for the token; an IOException propagates to
        // getPushToken2, which schedules a retry.
        String token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
        if (Utils.isEmptyString(token)) {
            Logger.error("FCM_FcmController getPushTokenForSenderId() : Empty token returned. Scheduling a retry.");
            scheduleTokenRegistrationRetry2(context);
            return null;
        }
        Logger.verbose("FCM_FcmController getPushTokenForSenderId() : Token: " + token);
        PushManager.getInstance().processPushToken(context, token, "MoE");
        return token;
    }

    /**
     * Returns the token only on the sender-id path; the asynchronous path always returns null and
     * delivers its token through processPushToken from the listener.
     */
    String getPushToken2(final Context context) {
        try {
            // When push registration is not wanted, nothing is requested and no retry is
            // scheduled.
            if (!PushRegistrationUtils.shouldRegisterForPush(context)) {
                return null;
            } else if (!Utils.isEmptyString(SdkConfig.getConfig().senderId)) {
                Logger.verbose("FCM_FcmController getPushToken() : Sender-id is set by the client, will use it for push token registration.");
                return getPushTokenForSenderId2(context);
            } else {
                Logger.verbose("FCM_FcmController getPushToken() : Regular app registration.");
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        try {
                            // A failed task, an empty token or an exception in this callback each
                            // schedule another attempt.
                            if (!task.isSuccessful()) {
                                Logger.error("FCM_FcmController onComplete() : Task<InstanceIdResult> failed. ");
                                scheduleTokenRegistrationRetry2(context);
                                return;
                            }
                            String token = task.getResult().getToken();
                            if (Utils.isEmptyString(token)) {
                                scheduleTokenRegistrationRetry2(context);
                                return;
                            }
                            PushManager.getInstance().processPushToken(context, token, "MoE");
                        } catch (Exception e) {
                            Logger.error("FCM_FcmController onComplete() : ", e);
                            scheduleTokenRegistrationRetry2(context);
                        }
                    }
                });

            }
        } catch (Exception e) {
            Logger.error("FCM_FcmController getPushToken() : ", e);
            scheduleTokenRegistrationRetry2(context);
        }
        return null;
    }

    void scheduleTokenRegistrationRetry2(final Context context) {
        // Retries are only scheduled while the app is in the foreground; goingToBackground cancels
        // those already queued.
        if (MoEHelper.isAppInBackground()) {
            return;
        }
        Logger.verbose("FCM_FcmController scheduleTokenRegistrationRetry() : Will schedule token registration retry.");
        if (retryScheduler == null || retryScheduler.isShutdown()) {
            retryScheduler = Executors.newScheduledThreadPool(1);
        }

        Runnable retryTask = new Runnable() {
            @Override
            public void run() {
                Logger.verbose("FCM_FcmController run() : Will try attempt to register for token.");
                getPushToken2(context);
            }
        };
        // The delay is tokenRetryInterval seconds; since the task re-enters getPushToken2,
        // repeated failures keep rescheduling one attempt per interval until a token arrives or
        // the app goes to the background.
        retryScheduler.schedule(retryTask, SdkConfig.getConfig().tokenRetryInterval, TimeUnit.SECONDS);
    }

    @Override
    public void goingToBackground() {
        try {
            Logger.verbose("FCM_FcmController goingToBackground() : Will shutdown scheduler.");
            if (retryScheduler != null && !retryScheduler.isShutdown()) {
                // shutdownNow drops queued retries and interrupts one in progress; the next retry
                // creates a fresh scheduler.
                retryScheduler.shutdownNow();
            }
        } catch (Exception e) {
            Logger.error("FCM_FcmController goingToBackground() : ", e);
        }
    }

    void onNewToken2(Context context, String token) {
        try {
            // A token is ignored when push registration is not wanted or when it is empty; no
            // retry is scheduled from here.
            if (!PushRegistrationUtils.shouldRegisterForPush(context)) {
                Logger.error("FCM_FcmController onNewToken() : Ignoring token as MoEngage is not registering for push");
                return;
            } else if (Utils.isEmptyString(token)) {
                Logger.error("FCM_FcmController onNewToken() : Generated token is empty, returning");
                return;
            }
            PushManager.getInstance().processPushToken(context, token, "MoE");
        } catch (Exception e) {
            Logger.error("FCM_FcmController onNewToken() : ", e);
        }
    }
}

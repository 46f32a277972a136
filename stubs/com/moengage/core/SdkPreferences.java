/*
 * Stand-in for MoEngage's SdkPreferences (com.moengage:moe-android-sdk, not served by any registry): the SDK's values
 * kept in the app's shared preferences (the device's MoEngage id, made once; the advertising id; the data tracking
 * opt-out) and the app's version from its package. Only the members called.
 */
package com.moengage.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class SdkPreferences {
    private final Context context;
    private final SharedPreferences preferences;

    private SdkPreferences(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("pref_moe", Context.MODE_PRIVATE);
    }

    public static SdkPreferences getInstance(Context context) {
        return new SdkPreferences(context);
    }

    public synchronized String getUniqueId() {
        String id = preferences.getString("APP_UUID", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("APP_UUID", id).apply();
        }
        return id;
    }

    public int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? null : info.versionName;
    }

    public boolean isDataTrackingOptedOut() {
        return preferences.getBoolean("enable_data_tracking_opt_out", false);
    }

    public String getGoogleAdId() {
        return preferences.getString("PREF_KEY_MOE_GAID", "");
    }

    public void setGoogleAdId(String id) {
        preferences.edit().putString("PREF_KEY_MOE_GAID", id).apply();
    }

    /** The push service the token comes from. */
    public String getPushService() {
        return "FCM";
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

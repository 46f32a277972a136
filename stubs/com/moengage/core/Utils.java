/*
 * Stand-in for MoEngage's Utils (com.moengage:moe-android-sdk, not served by any registry). Its obfuscated name w
 * extends it. The advertising id comes from Google Play services' AdvertisingIdClient when it answers, else none.
 * Only the members called.
 */
package com.moengage.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.moengage.core.model.UserAttribute;

import java.util.Iterator;

import org.json.JSONObject;

public class Utils {
    protected Utils() {
    }

    public static boolean isEmptyString(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNullOrEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** The app id MoEngage was initialised with; null before. */
    public static String getAppId() {
        MoEngage moEngage = MoEngage.initialised;
        return moEngage == null ? null : moEngage.appId;
    }

    /** Must not run on the main thread; null when Google Play services cannot tell. */
    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return new AdvertisingIdInfo(info.getId());
        } catch (Exception e) {
            Logger.warn("Utils getAdvertisingIdInfo() : ", e);
            return null;
        }
    }

    /**
     * A payload of one attribute (name to a string, number or boolean) as an attribute tracked now, its data type the
     * value's class; null for any other payload.
     */
    public static UserAttribute parseAttribute(JSONObject payload) {
        if (payload == null || payload.length() != 1) return null;
        Iterator<String> keys = payload.keys();
        String name = keys.next();
        Object value = payload.opt(name);
        if (!(value instanceof String || value instanceof Number || value instanceof Boolean)) return null;
        return new UserAttribute(name, String.valueOf(value), getCurrentTime(), value.getClass().getSimpleName());
    }

    /** The unique id last stored for the user; null when none is. */
    public static String getStoredUniqueId(Context context) {
        UserAttribute uniqueId = AttributeStore.getInstance(context).getAttribute("USER_ATTRIBUTE_UNIQUE_ID");
        return uniqueId == null ? null : uniqueId.getValue();
    }

    /** The value without surrounding white space. */
    public static String sanitizeValue(String value) {
        return value == null ? null : value.trim();
    }
}

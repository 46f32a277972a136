/*
 * Stand-in for MoEngage's PayloadBuilder (com.moengage:moe-android-sdk, not served by any registry), the event attribute
 * builder under the readable names com/moengage/geofence and com/moengage/inapp call; its obfuscated name b holds the
 * attributes. Dates are kept as ISO-8601 text, locations as {"lat", "lng"}. Only the members called.
 */
package com.moe.pushlibrary;

import com.moe.pushlibrary.models.GeoLocation;
import com.moengage.core.DateUtils;
import com.moengage.core.Logger;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder extends b {

    public PayloadBuilder putAttrString(String key, String value) {
        return putAttribute(key, value);
    }

    public PayloadBuilder putAttrLocation(String key, GeoLocation location) {
        return putAttribute(key, location);
    }

    public PayloadBuilder putAttribute(String key, Object value) {
        try {
            if (value instanceof Date) value = DateUtils.formatDate((Date) value);
            if (value instanceof GeoLocation) {
                GeoLocation location = (GeoLocation) value;
                value = new JSONObject().put("lat", location.latitude).put("lng", location.longitude);
            }
            attributes.put(key, value);
        } catch (JSONException e) {
            Logger.error("PayloadBuilder putAttribute() : ", e);
        }
        return this;
    }

    /** The attributes, complete. */
    public JSONObject finalizePayload() {
        return a();
    }
}

/*
 * Fluent wrapper around one JSONObject. Each put overload writes one key and returns the same
 * builder so calls can chain. As with JSONObject, writing an existing key replaces its earlier
 * value. build returns the backing object itself, not a copy, so puts made after build still
 * change the JSON already handed out.
 */
package com.moengage.core.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder
{

    public PayloadBuilder()
    {
        payload = new JSONObject();
    }

    public PayloadBuilder put(String key, String value) throws JSONException
    {
        payload.put(key, value);
        return this;
    }

    public PayloadBuilder put(String key, int value) throws JSONException {
        payload.put(key, value);
        return this;
    }

    public PayloadBuilder put(String key, long value) throws JSONException {
        payload.put(key, value);
        return this;
    }

    public PayloadBuilder put(String key, boolean value) throws JSONException {
        payload.put(key, value);
        return this;
    }

    public PayloadBuilder put(String key, JSONArray value) throws JSONException {
        payload.put(key, value);
        return this;
    }

    public PayloadBuilder put(String key, JSONObject value) throws JSONException
    {
        payload.put(key, value);
        return this;
    }

    public JSONObject build()
    {
        return payload;
    }

    private JSONObject payload;
}

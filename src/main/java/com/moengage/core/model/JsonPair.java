/*
 * Immutable pair of two JSON objects, payload and metadata, stored as given without checks.
 */
package com.moengage.core.model;

import org.json.JSONObject;

public class JsonPair
{
    public JsonPair(JSONObject payload, JSONObject metadata)
    {
        this.payload = payload;
        this.metadata = metadata;
    }

    public final JSONObject payload;
    public final JSONObject metadata;
}

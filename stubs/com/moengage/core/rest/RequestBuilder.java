/*
 * Stand-in for MoEngage's RequestBuilder (com.moengage:moe-android-sdk, not served by any registry): a request's URI,
 * method and headers. Nothing is sent: the MoEngage service is not reachable here. Only the members called.
 */
package com.moengage.core.rest;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBuilder {
    public enum RequestType { GET, POST }

    final Uri uri;
    final RequestType requestType;
    final Map<String, String> headers = new LinkedHashMap<>();

    public RequestBuilder(Uri uri, RequestType requestType) {
        this.uri = uri;
        this.requestType = requestType;
    }

    public RequestBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }
}

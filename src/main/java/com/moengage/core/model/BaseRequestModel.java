/*
 * Immutable carrier of the app id, base payload builder and unique id, with os fixed to ANDROID
 * and the SDK version fixed to 10200. The copy constructor shares the same PayloadBuilder instance
 * rather than cloning it, so every model built from one base sees the same payload.
 */
package com.moengage.core.model;

import com.moengage.core.request.PayloadBuilder;

public class BaseRequestModel
{

    public BaseRequestModel(String appId, PayloadBuilder payload, String unique_id)
    {
        os = "ANDROID";
        sdk_version = 10200;
        this.appId = appId;
        this.payload = payload;
        this.unique_id = unique_id;
    }

    public BaseRequestModel(BaseRequestModel baseRequestModel)
    {
        this(baseRequestModel.appId, baseRequestModel.payload, baseRequestModel.unique_id);
    }

    public final String appId;
    public final PayloadBuilder payload;
    public final String unique_id;
    public final int sdk_version;
    public final String os;
}

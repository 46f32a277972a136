/*
 * Request model for location updates. It copies the base app id, payload builder and unique id,
 * then adds the location, session id, push token and push service as given.
 */
package com.moengage.core.model;

import com.moe.pushlibrary.models.GeoLocation;

public class LocationRequestModel extends BaseRequestModel
{
    public final GeoLocation location;
    public final String sessionId;
    public final String pushToken;
    public final String pushService;


    public LocationRequestModel(BaseRequestModel baseRequestModel, GeoLocation location, String session_id, String push_token, String pushService)
    {
        super(baseRequestModel);
        this.location=location;
        sessionId = session_id;
        pushToken = push_token;
        this.pushService=pushService;
    }
}

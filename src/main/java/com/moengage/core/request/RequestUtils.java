/*
 * Supplies the shared parts of outgoing requests. One method gives a RequestBuilder carrying the
 * app key header, and another a base JSON payload describing the app, device and user. A third
 * gives an https base URL chosen by the configured data region. buildRequestModel combines the
 * base payload with the app id and unique id into one model.
 */
package com.moengage.core.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.moe.pushlibrary.exceptions.SDKNotInitializedException;
import com.moengage.core.AdvertisingIdInfo;
import com.moengage.core.IntegrationMeta;
import com.moengage.core.SdkConfig;
import com.moengage.core.SdkPreferences;
import com.moengage.core.Utils;
import com.moengage.core.model.BaseRequestModel;
import com.moengage.core.rest.RequestBuilder;

import java.util.TimeZone;

import org.json.JSONException;

public class RequestUtils
{
    public RequestUtils()
    {
    }

    /**
     * Fails with SDKNotInitializedException when the app id is null or empty, so a builder is
     * never returned without the MOE-APPKEY header.
     */
    public static RequestBuilder buildRequest(Uri uri, RequestBuilder.RequestType requestType, String appId) throws SDKNotInitializedException
    {
        if(TextUtils.isEmpty(appId)) {
            throw new SDKNotInitializedException("App ID has not been set");
        }
        RequestBuilder requestBuilder = new RequestBuilder(uri, requestType);
        requestBuilder.addHeader("MOE-APPKEY", appId);
        return requestBuilder;
    }

    /**
     * Builds a new payload on every call. Identifying extras such as the app version name and the
     * advertising id are added only while the user has not opted out of data tracking. The push
     * service is always sent.
     */
    public static PayloadBuilder getBasePayload(Context context) throws JSONException
    {
        PayloadBuilder payload = new PayloadBuilder();
        SdkPreferences preferences = SdkPreferences.getInstance(context);
        // A single clock read feeds both device_ts and the timezone offset so they describe the
        // same instant. The offset is in milliseconds, for example 19800000 for a zone five and a
        // half hours ahead of UTC.
        long currentTime = Utils.getCurrentTime();
        payload.put("os", "ANDROID");
        payload.put("app_id", Utils.getAppId());
        // Sent as the string "10200", the same constant that BaseRequestModel stores as
        // sdk_version.
        payload.put("sdk_ver", String.valueOf(10200));
        payload.put("unique_id", preferences.getUniqueId());
        payload.put("device_ts", String.valueOf(currentTime));
        payload.put("device_tz_offset", String.valueOf(TimeZone.getDefault().getOffset(currentTime)));
        payload.put("app_ver", Integer.toString(preferences.getAppVersionCode()));
        String integrationType = IntegrationMeta.getInstance().getIntegrationType();
        String integrationVersion = IntegrationMeta.getInstance().getIntegrationVersion();
        if(!Utils.isNullOrEmpty(integrationType) && !Utils.isNullOrEmpty(integrationVersion))
        {
            payload.put("integration_type", integrationType);
            payload.put("integration_version", integrationVersion);
        }
        if(!preferences.isDataTrackingOptedOut()) {
            payload.put("app_version_name", preferences.getAppVersionName());
            // The advertising id stored in preferences is used first. Only when it is empty is it
            // looked up, and a found id is saved for later calls. gaidDisabled skips both the
            // lookup and the field.
            if (!SdkConfig.getInstance().gaidDisabled) {
                String gaidd = preferences.getGoogleAdId();
                if (TextUtils.isEmpty(gaidd)) {
                    AdvertisingIdInfo adInfo = Utils.getAdvertisingIdInfo(context);
                    if (adInfo != null) {
                        gaidd = adInfo.getId();
                        preferences.setGoogleAdId(gaidd);
                    }
                }
                // An empty id, including an empty id returned by the lookup, leaves moe_gaid out
                // of the payload.
                if (!TextUtils.isEmpty(gaidd))
                    payload.put("moe_gaid", gaidd);
            }
        }
        payload.put("moe_push_ser", preferences.getPushService());
        return payload;
    }

    /**
     * Chooses the host from the ordinal of the configured region. Ordinals 0 and 1 each have their
     * own host, and every other ordinal falls back to the third. Reordering the region constants
     * therefore changes the host. The builder is returned so callers can append paths and query
     * parameters.
     */
    public static Uri.Builder getBaseUrl()
    {
        Uri.Builder builder = (new Uri.Builder()).scheme("https");
        String host;
        switch(SdkConfig.getInstance().region.ordinal())
        {
        case 0:
            host = "sdk-serv3.moengage.com";
            break;

        case 1:
            host = "apiv2eu.moengage.com";
            break;

        default:
            host = "apiv2.moengage.com";
            break;
        }
        builder.encodedAuthority(host);
        return builder;
    }

    public static BaseRequestModel buildRequestModel(Context context) throws JSONException
    {
        // The unique id is read from preferences twice, once inside the base payload and once for
        // the model.
        return new BaseRequestModel(Utils.getAppId(),getBasePayload(context),SdkPreferences.getInstance(context).getUniqueId());
    }
}

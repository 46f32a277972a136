/*
 * Holds the server-driven SDK settings as one process-wide instance. The constructor fills every
 * field with a default. parseConfigResponse starts from those defaults, overrides only the keys
 * present in the server JSON, and turns second-based durations into milliseconds. setInstance then
 * installs the result. getInstance creates a default instance on first use, so readers get
 * defaults until a parsed config is installed. Any exception during parsing returns null instead
 * of a partly filled config.
 */
package com.moengage.core.model;

import android.text.TextUtils;

import com.moengage.core.Logger;
import com.moengage.core.config.ConfigDefaults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shared.utils.json.collection.JsonCollections;

public class RemoteConfig
{
    /**
     * Fields parsed from server seconds hold milliseconds here. For example, 10800000 is 3 hours
     * and 1800000 is 30 minutes.
     */
    public RemoteConfig()
    {
        logsEnabled = false;
        token = ConfigDefaults.DEFAULT_LOG_TOKEN;
        sessionTimeout = 10800000L;
        attributeTrackingEnabled = true;
        inAppEnabled = true;
        geoEnabled = true;
        inboxEnabled = false;
        batchSize = 30;
        dataSyncRetryInterval = 1800000L;
        pushFlushEnabled = true;
        pushFlushTime = 60L;
        cidExpiry = 2419200000L;
        dataTrackingOptOut = false;
        dataTrackingSyncTime = 10800000L;
        userActionCacheTime = 1800000L;
        sessionIdleTime = 1800000L;
        // filteredEvents and dataTrackingWhitelistEvents start with the default sets and later
        // only grow. blockedEvents, uniqueIdRules, miAppId and miAppKey stay null until the server
        // sends them.
        sourceExtensions = new HashSet<>();
        filteredEvents = new HashSet<>();
        filteredEvents.addAll(ConfigDefaults.DEFAULT_FILTERED_EVENTS);
        dataTrackingWhitelistEvents = new HashSet<>();
        dataTrackingWhitelistEvents.addAll(ConfigDefaults.DEFAULT_WHITELISTED_EVENTS);
        miPushEnabled = ConfigDefaults.DEFAULT_MI_PUSH_ENABLED;
    }

    /**
     * A null argument throws inside the try and returns null like any other failure. Keys that are
     * absent keep the constructor defaults.
     */
    public static RemoteConfig parseConfigResponse(JSONObject remoteConfigJson)
    {
        JSONArray jsonArray;
        try
        {
            RemoteConfig remoteConfig = new RemoteConfig();
            if(remoteConfigJson.has("le_s"))
                remoteConfig.logsEnabled = parseStateFlag(remoteConfigJson, "le_s", false);
            if(remoteConfigJson.has("le_tkn"))
                remoteConfig.token = remoteConfigJson.getString("le_tkn");
            if(remoteConfigJson.has("m_s_t"))
            {
                // Only a positive m_s_t replaces the default, so 0 or a negative value keeps 3
                // hours. For example, 1800 becomes 1800000.
                long sessionTimeout = remoteConfigJson.getLong("m_s_t");
                if(sessionTimeout > 0L)
                    remoteConfig.sessionTimeout = 1000L * sessionTimeout;
            }
            if(remoteConfigJson.has("b_e"))
            {
                // Replaces rather than merges, because there is no default set of blocked events.
                Set<String> blockedEvents = JsonCollections.toStringSet(remoteConfigJson.getJSONArray("b_e"));
                remoteConfig.blockedEvents = blockedEvents;
            }
            if(remoteConfigJson.has("a_s"))
                remoteConfig.attributeTrackingEnabled = parseStateFlag(remoteConfigJson, "a_s", true);
            if(remoteConfigJson.has("i_s"))
                remoteConfig.inAppEnabled = parseStateFlag(remoteConfigJson, "i_s", true);
            if(remoteConfigJson.has("g_s"))
                remoteConfig.geoEnabled = parseStateFlag(remoteConfigJson, "g_s", true);
            if(remoteConfigJson.has("in_s"))
                remoteConfig.inboxEnabled = parseStateFlag(remoteConfigJson, "in_s", false);
            if(remoteConfigJson.has("e_b_c"))
                remoteConfig.batchSize = remoteConfigJson.getInt("e_b_c");
            if(remoteConfigJson.has("d_s_r_i"))
                remoteConfig.dataSyncRetryInterval = remoteConfigJson.getLong("d_s_r_i") * 1000L;
            if(remoteConfigJson.has("f_e"))
            {
                Set<String> filteredEvents = JsonCollections.toStringSet(remoteConfigJson.getJSONArray("f_e"));
                // Merged into the defaults, so the server can add filtered events but cannot
                // remove the default ones.
                remoteConfig.filteredEvents.addAll(filteredEvents);
            }
            if(remoteConfigJson.has("p_f_s"))
                remoteConfig.pushFlushEnabled = parseStateFlag(remoteConfigJson, "p_f_s", true);
            if(remoteConfigJson.has("p_f_t"))
                remoteConfig.pushFlushTime = remoteConfigJson.getLong("p_f_t");
            if(remoteConfigJson.has("cid_ex"))
                remoteConfig.cidExpiry = remoteConfigJson.getLong("cid_ex");
            if(remoteConfigJson.has("d_t"))
                remoteConfig.dataTrackingOptOut = parseStateFlag(remoteConfigJson, "d_t", false);
            if(remoteConfigJson.has("dt_s_t"))
                remoteConfig.dataTrackingSyncTime = remoteConfigJson.getLong("dt_s_t") * 1000L;
            if(remoteConfigJson.has("d_t_w_e"))
            {
                Set<String> data_tracking_while_list = JsonCollections.toStringSet(remoteConfigJson.getJSONArray("d_t_w_e"));
                // Merged like filteredEvents. Default whitelisted events always stay in the set.
                remoteConfig.dataTrackingWhitelistEvents.addAll(data_tracking_while_list);
            }
            if(remoteConfigJson.has("u_a_c_t"))
                remoteConfig.userActionCacheTime = remoteConfigJson.getLong("u_a_c_t") * 1000L;
            if(remoteConfigJson.has("b_uid_r"))
            {
                // getJSONArray throws when the value is not an array. That aborts the whole parse
                // to null, while an element failure below only clears the rules. For example, ["",
                // "r1"] keeps ["r1"].
                jsonArray = remoteConfigJson.getJSONArray("b_uid_r");
                // keeps only the non-empty rules; any failure leaves no rules at all
                List<String> uniqueIdRules;
                if(jsonArray != null)
                {
                    try
                    {
                        uniqueIdRules = new ArrayList<>();
                        for(int i = 0; i < jsonArray.length(); i++)
                        {
                            String rule = jsonArray.getString(i);
                            if(!TextUtils.isEmpty(rule))
                                uniqueIdRules.add(rule);
                        }
                    }
                    catch(Exception e)
                    {
                        Logger.warn("ApiUtility jsonArrayToStringList() : Exception ", e);
                        uniqueIdRules = null;
                    }
                } else
                {
                    uniqueIdRules = null;
                }
                remoteConfig.uniqueIdRules = uniqueIdRules;
            }
            if(remoteConfigJson.has("s_i_d"))
                remoteConfig.sessionIdleTime = remoteConfigJson.getLong("s_i_d") * 1000L;
            if(remoteConfigJson.has("src_ext"))
            {
                Set<String> external_source = JsonCollections.toStringSet(remoteConfigJson.getJSONArray("src_ext"));
                // Replaces the default empty set.
                remoteConfig.sourceExtensions = external_source;
            }

            if(remoteConfigJson.has("mi_app_id"))
                remoteConfig.miAppId = remoteConfigJson.getString("mi_app_id");
            if(remoteConfigJson.has("mi_app_key"))
                remoteConfig.miAppKey = remoteConfigJson.getString("mi_app_key");
            if(remoteConfigJson.has("mi_p_s"))
                remoteConfig.miPushEnabled = parseStateFlag(remoteConfigJson, "mi_p_s", ConfigDefaults.DEFAULT_MI_PUSH_ENABLED);
            return remoteConfig;
        }
        catch(Exception e)
        {
            // After logging, control falls through to the null return.
            com.moengage.core.Logger.error("RemoteConfig parseConfigApiResponse() : Exception ", e);
        }
        return null;
    }

    /**
     * Compares every flag and duration, the token, the event sets and the unique id rules. It does
     * not compare sourceExtensions, miAppId, miAppKey, miPushEnabled, cidExpiry or pushFlushTime.
     * Object fields are compared null-safely, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null || RemoteConfig.class != obj.getClass())
            return false;
        RemoteConfig that = (RemoteConfig)obj;
        if(logsEnabled != that.logsEnabled)
            return false;
        if(sessionTimeout != that.sessionTimeout)
            return false;
        if(attributeTrackingEnabled != that.attributeTrackingEnabled)
            return false;
        if(inAppEnabled != that.inAppEnabled)
            return false;
        if(geoEnabled != that.geoEnabled)
            return false;
        if(inboxEnabled != that.inboxEnabled)
            return false;
        if(batchSize != that.batchSize)
            return false;
        if(dataSyncRetryInterval != that.dataSyncRetryInterval)
            return false;
        if(pushFlushEnabled != that.pushFlushEnabled)
            return false;
        if(pushFlushTime != that.pushFlushTime)
            return false;
        if(cidExpiry != that.cidExpiry)
            return false;
        if(dataTrackingOptOut != that.dataTrackingOptOut)
            return false;
        if(dataTrackingSyncTime != that.dataTrackingSyncTime)
            return false;
        if(userActionCacheTime != that.userActionCacheTime)
            return false;
        if(sessionIdleTime != that.sessionIdleTime)
            return false;
        if(token != null ? !token.equals(that.token) : that.token != null)
            return false;
        if(blockedEvents != null ? !blockedEvents.equals(that.blockedEvents) : that.blockedEvents != null)
            return false;
        if(filteredEvents != null ? !filteredEvents.equals(that.filteredEvents) : that.filteredEvents != null)
            return false;
        if(dataTrackingWhitelistEvents != null ? !dataTrackingWhitelistEvents.equals(that.dataTrackingWhitelistEvents) : that.dataTrackingWhitelistEvents != null)
            return false;
        return uniqueIdRules != null ? uniqueIdRules.equals(that.uniqueIdRules) : that.uniqueIdRules == null;
    }

    /**
     * Maps "allowed" to true and "blocked" to false. Any other string, or a value getString cannot
     * read, yields the caller's default. For example, "paused" under a_s gives true, the a_s
     * default.
     */
    private static boolean parseStateFlag(JSONObject jsonObject, String key, boolean defaultValue)
    {
        // Marker with three states: -1 means unrecognised, 0 blocked, 1 allowed.
        int i = -1;
        String stateFlag;
        try
        {
            stateFlag = jsonObject.getString(key);
            switch(stateFlag)
            {
            case "allowed":
                i=1;
                break;
            case "blocked":
                i=0;
                break;
            default:
                break;
            }
            if(i == 0)
                return false;
            if(i == 1)
                return true;
        }
        catch(JSONException e)
        {
            com.moengage.core.Logger.error(" getStateFromResponse ", e);
        }
        return defaultValue;
    }

    public static RemoteConfig getInstance()
    {
        // Double-checked creation under the class lock, so concurrent first callers end up sharing
        // one default instance.
        if(instance == null)
            synchronized(RemoteConfig.class)
            {
                if(instance == null)
                    instance = new RemoteConfig();
            }
        return instance;
    }

    public static void setInstance(RemoteConfig instance)
    {
        // Replaces the shared config in one step. Passing null makes the next getInstance build
        // fresh defaults.
        RemoteConfig.instance = instance;
    }

    private static volatile RemoteConfig instance;
    public boolean logsEnabled;
    public String token;
    public long sessionTimeout;
    public Set<String> blockedEvents;
    public boolean attributeTrackingEnabled;
    public boolean inAppEnabled;
    public boolean geoEnabled;
    public boolean inboxEnabled;
    public int batchSize;
    public long dataSyncRetryInterval;
    public Set<String> filteredEvents;
    public boolean pushFlushEnabled;
    public long pushFlushTime;
    public long cidExpiry;
    public boolean dataTrackingOptOut;
    public long dataTrackingSyncTime;
    public Set<String> dataTrackingWhitelistEvents;
    public long userActionCacheTime;
    /**
     * Rules passed to the unique id validator. null means the server sent none or the list could
     * not be read.
     */
    public List<String> uniqueIdRules;
    public long sessionIdleTime;
    public Set<String> sourceExtensions;
    public String miAppId;
    public String miAppKey;
    public boolean miPushEnabled;
}

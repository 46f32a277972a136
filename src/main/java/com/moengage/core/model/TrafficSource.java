/*
 * Holds referral attribution (source, medium, campaign name and id, content, term, source URL and
 * free-form string extras) and converts it to and from a JSON object with snake_case keys.
 * jsonToTrafficSource3 and trafficSourceToJson3 use the same key names. A key missing on the way
 * in becomes a null field, and a null field is left out again on the way out. The setters fill an
 * instance built in code, and isEmpty, equals and toString read the fields directly.
 */
package com.moengage.core.model;

import com.moengage.core.Logger;
import com.moengage.core.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TrafficSource {
    private String source;
    private String medium;
    private String campaignName;
    private String campaignId;
    private String content;
    private String term;
    private String sourceUrl;
    /**
     * Starts as an empty map so the JSON writer, isEmpty, equals and toString can read it without
     * a null check; parsing replaces it only when an "extras" key exists.
     */
    private HashMap<String, String> extras = new HashMap<>();

    /**
     * Returns null instead of a partial object if any step throws, for example when "extras" is
     * present but is not a JSON object, since the exception is caught and logged.
     */
    public static TrafficSource jsonToTrafficSource3(JSONObject json) {
        try {
            TrafficSource trafficSource = new TrafficSource();
            // optString with a null fallback leaves the field null when the key is absent, which
            // trafficSourceToJson3 relies on to omit it again.
            trafficSource.source = json.optString("source", null);
            trafficSource.medium = json.optString("medium", null);
            trafficSource.campaignName = json.optString("campaign_name", null);
            trafficSource.campaignId = json.optString("campaign_id", null);
            trafficSource.setSourceUrl(json.optString("source_url", null));
            trafficSource.content = json.optString("content", null);
            trafficSource.term = json.optString("term", null);
            if(json.has("extras")) {
                JSONObject extras = json.getJSONObject("extras");
                Iterator<String> stringIterator = extras.keys();
                // Each extras value is read with getString and stored under its own key, and the
                // new map replaces the default empty one.
                HashMap<String, String> tempExtras = new HashMap<>();
                String key;
                while (stringIterator.hasNext()) {
                    key = stringIterator.next();
                    tempExtras.put(key, extras.getString(key));
                }
                trafficSource.extras = tempExtras;
            }
            return trafficSource;
        } catch (Exception e) {
            Logger.error("TrafficSource fromJson() : Exception: ", e);
        }
        return null;
    }

    /**
     * Null in gives null out; a failure while building also returns null after logging.
     */
    public static JSONObject trafficSourceToJson3(TrafficSource trafficSource) {
        if (trafficSource == null)
            return null;

        try {
            JSONObject output = new JSONObject();
            // Each field is written only when non-null, so source "google" with every other field
            // null and no extras yields {"source":"google"}.
            if (trafficSource.source != null) {
                output.put("source", trafficSource.source);
            }
            if (trafficSource.medium != null) {
                output.put("medium", trafficSource.medium);
            }
            if (trafficSource.campaignName != null) {
                output.put("campaign_name", trafficSource.campaignName);
            }
            if (trafficSource.campaignId != null) {
                output.put("campaign_id", trafficSource.campaignId);
            }
            if (trafficSource.sourceUrl != null) {
                output.put("source_url", trafficSource.sourceUrl);
            }
            if (trafficSource.content != null) {
                output.put("content", trafficSource.content);
            }
            if (trafficSource.term != null) {
                output.put("term", trafficSource.term);
            }
            JSONObject extras = new JSONObject();
            Set<Map.Entry<String, String>> entrySet = trafficSource.extras.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                extras.put(entry.getKey(), entry.getValue());
            }
            // An empty extras map adds no "extras" key at all, matching the parser, which keeps
            // the default empty map when that key is missing.
            if (extras.length() > 0)
                output.put("extras", extras);
            return output;
        } catch (Exception e) {
            Logger.error("TrafficSource toJson() : Exception ", e);
        }
        return null;
    }

    /**
     * A null instance counts as empty; otherwise the six listed text fields must all be empty by
     * Utils.isEmptyString and extras must have no entries.
     */
    public static boolean isEmpty(TrafficSource trafficSource) {
        if (trafficSource == null)
            return true;
        else
            return Utils.isEmptyString(trafficSource.source) &&
                    Utils.isEmptyString(trafficSource.medium) &&
                    Utils.isEmptyString(trafficSource.campaignName) &&
                    Utils.isEmptyString(trafficSource.campaignId) &&
                    Utils.isEmptyString(trafficSource.content) &&
                    Utils.isEmptyString(trafficSource.term) && trafficSource.extras.isEmpty();
    }

    /**
     * @param source Source of the referral.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @param medium Medium of the referral.
     */
    public void setMedium(String medium) {
        this.medium = medium;
    }

    /**
     * Name of the marketing campaign that led to referral.
     */
    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    /**
     * Identifier of the marketing campaign this referral is associated with.
     */
    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    /**
     * @param sourceUrl source URL of the referral
     */
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Content of the campaign.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Term of the campaign.
     */
    public void setTerm(String term) {
        this.term = term;
    }

    /**
     * @param extras Key value pair of additional source information.
     */
    public void setExtras(HashMap<String, String> extras) {
        // Keeps the caller's map itself, so later changes the caller makes to it show up in this
        // object.
        this.extras = extras;
    }

    @Override
    public String toString() {
        // Null fields print as 'null' inside the quotes through string concatenation.
        return "{source : '" + source + '\'' +
                ", medium : '" + medium + '\'' +
                ", campaignName : '" + campaignName + '\'' +
                ", campaignId : '" + campaignId + '\'' +
                ", sourceUrl : '" + sourceUrl + '\'' +
                ", content : '" + content + '\'' +
                ", term : '" + term + '\'' +
                ", extras : " + extras.toString() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass is never equal to a
        // TrafficSource.
        if (o == null || TrafficSource.class != o.getClass()) return false;

        TrafficSource that = (TrafficSource) o;

        // Each field pair matches when both are null or when equals holds on the non-null one; the
        // first mismatch returns false.
        if (source != null ? !source.equals(that.source) : that.source != null)
            return false;
        if (medium != null ? !medium.equals(that.medium) : that.medium != null)
            return false;
        if (campaignName != null ? !campaignName.equals(that.campaignName) : that.campaignName != null)
            return false;
        if (campaignId != null ? !campaignId.equals(that.campaignId) : that.campaignId != null)
            return false;
        if (content != null ? !content.equals(that.content) : that.content != null)
            return false;
        if (term != null ? !term.equals(that.term) : that.term != null)
            return false;
        return extras.equals(that.extras);

    }

}

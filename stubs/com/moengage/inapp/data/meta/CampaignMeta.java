/*
 * Stand-in for MoEngage's in-app CampaignMeta (com.moengage:moe-android-sdk, not served by any registry): a campaign's
 * id, expiry, delivery rules (persistence and frequency capping) and display rules (screen and contexts). Times in one
 * unit with DelayInfo. Only the members called.
 */
package com.moengage.inapp.data.meta;

import java.util.Set;

public class CampaignMeta {
    public final String campaignId;
    public final long expiryTime;
    public final DeliveryControl deliveryControl;
    public final DisplayControl displayControl;

    public CampaignMeta(String campaignId, long expiryTime, DeliveryControl deliveryControl, DisplayControl displayControl) {
        this.campaignId = campaignId;
        this.expiryTime = expiryTime;
        this.deliveryControl = deliveryControl;
        this.displayControl = displayControl;
    }

    public static class DeliveryControl {
        /** shown again after a click */
        public final boolean persistent;
        public final FrequencyCapping frequencyCapping;

        public DeliveryControl(boolean persistent, FrequencyCapping frequencyCapping) {
            this.persistent = persistent;
            this.frequencyCapping = frequencyCapping;
        }
    }

    public static class FrequencyCapping {
        public final boolean ignoreGlobalDelay;
        /** 0 or less: no cap */
        public final long maxCount;
        /** between two showings of this campaign */
        public final long minimumDelay;

        public FrequencyCapping(boolean ignoreGlobalDelay, long maxCount, long minimumDelay) {
            this.ignoreGlobalDelay = ignoreGlobalDelay;
            this.maxCount = maxCount;
            this.minimumDelay = minimumDelay;
        }
    }

    public static class DisplayControl {
        public final Rules rules;

        public DisplayControl(Rules rules) {
            this.rules = rules;
        }
    }

    public static class Rules {
        /** the only activity it shows on; null for any */
        public final String screenName;
        /** the contexts it shows in; null or empty for any */
        public final Set<String> contexts;

        public Rules(String screenName, Set<String> contexts) {
            this.screenName = screenName;
            this.contexts = contexts;
        }
    }
}

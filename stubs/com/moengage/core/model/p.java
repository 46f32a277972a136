/*
 * Stand-in for MoEngage's UserSession under the obfuscated name com.moengage.core.model.p that AnalyticsHelper calls
 * (com.moengage:moe-android-sdk, not served by any registry): a session's id, start time, traffic source, last
 * interaction and whether the app was in the background when it began. Only the members called.
 */
package com.moengage.core.model;

public class p {
    private String sessionId;
    private String startTime;
    private o source;
    private long lastInteractionTime;
    private boolean fromBackground;

    /** getLastInteractionTime */
    public long a() {
        return lastInteractionTime;
    }

    /** getTrafficSource */
    public o b() {
        return source;
    }

    /** setLastInteractionTime */
    public void a(long time) {
        lastInteractionTime = time;
    }

    /** setSessionId */
    public void a(String sessionId) {
        this.sessionId = sessionId;
    }

    /** setStartTime (ISO-8601) */
    public void b(String startTime) {
        this.startTime = startTime;
    }

    /** setTrafficSource */
    public void a(o source) {
        this.source = source;
    }

    /** setFromBackground */
    public void a(boolean fromBackground) {
        this.fromBackground = fromBackground;
    }

    @Override
    public String toString() {
        return "{sessionId: " + sessionId + ", startTime: " + startTime + ", source: " + source
                + ", lastInteractionTime: " + lastInteractionTime + ", fromBackground: " + fromBackground + "}";
    }
}

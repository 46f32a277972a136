/*
 * Immutable record set once in the constructor. It holds a screen name, a count, and five long
 * values: timestamp, session start, session end and last update.
 */
package com.moengage.core.model;

public class IntervalConfig
{
    public IntervalConfig(String screenName, long timeStamp, long sessionStart, long sessionEnd, long lastUpdate, int count)
    {
        this.screenName = screenName;
        this.timeStamp = timeStamp;
        this.sessionStart = sessionStart;
        this.sessionEnd = sessionEnd;
        this.lastUpdate = lastUpdate;
        this.count = count;
    }

    public final int count;
    public final String screenName;
    public final long timeStamp;
    public final long sessionStart;
    public final long sessionEnd;
    public final long lastUpdate;
}

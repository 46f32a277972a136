/*
 * Stand-in for MoEngage's in-app StatsLogger (com.moengage:moe-android-sdk, not served by any registry): counts
 * evaluations and the campaigns rejected and skipped; the counts would go to the MoEngage service, which is not
 * reachable here. Only the members called.
 */
package com.moengage.inapp;

public final class StatsLogger {
    private static final StatsLogger instance = new StatsLogger();

    int evaluations;
    int rejected;
    int skipped;

    private StatsLogger() {
    }

    public static StatsLogger getInstance() {
        return instance;
    }

    public synchronized void onEvaluationStarted() {
        evaluations++;
    }

    public synchronized void onCampaignRejected() {
        rejected++;
    }

    public synchronized void onCampaignSkipped() {
        skipped++;
    }
}

/*
 * Decides whether an in-app campaign may be shown now by running a fixed chain of checks on its
 * meta, its stored state and the timing values in DelayInfo, and returning the code of the first
 * failing check or SUCCESS. getFirstEligibleCampaign walks a list in order, uses the controller's
 * current activity name as the screen, reports evaluation start, each rejection and each later
 * campaign to StatsLogger, and returns the first campaign that passes, or null.
 */
package com.moengage.inapp;

import com.moengage.core.CoreUtils;
import com.moengage.core.Logger;
import com.moengage.core.SdkConfig;
import com.moengage.inapp.data.DelayInfo;
import com.moengage.inapp.data.meta.CampaignEntry;
import com.moengage.inapp.data.meta.CampaignMeta;
import com.moengage.inapp.data.meta.CampaignState;
import com.moengage.inapp.model.enums.EvaluationStatusCode;

import java.util.List;
import java.util.Set;

public class InAppEvaluator {

    /**
     * Checks run in this order and the first failure returns at once: blocked screen, global
     * delay, expiry, screen rule, context rule, persistence, max count, per-campaign delay.
     */
    public EvaluationStatusCode isCampaignEligibleForDisplay(CampaignEntry campaign, List<String> contextList, String rootActivityName, DelayInfo delayInfo) {
        CampaignMeta campaignMeta = campaign.meta;
        CampaignState state = campaign.state;
        Logger.verbose("INAPP_InAppEvaluator isCampaignEligibleForDisplay() : Evaluating campaign: " + campaignMeta.campaignId + "\n "
                + "Campaign meta: " + campaignMeta + "\n Campaign state: " + state + "");

        boolean canShow = true;

        List<String> blockedActivityList = SdkConfig.getInstance().blockedInAppScreens;
        if (blockedActivityList != null && blockedActivityList.contains(rootActivityName)) {
            Logger.info("INAPP_InAppEvaluator canShowInAppOnActivity() : reason: in-app blocked on screen. Screen Name: " + rootActivityName);
            canShow = false;
        }

        if (!canShow) {
            Logger.info("INAPP_InAppEvaluator isCampaignEligibleForDisplay() : Cannot show campaign: "
                    + campaignMeta.campaignId + "reason: in-app blocked on screen.");
            return EvaluationStatusCode.BLOCKED_ON_SCREEN;
        }

        Logger.verbose("INAPP_InAppEvaluator isCampaignEligibleForDisplay() : InApp Blocked on screen check passed.");

        // Passes when lastShowTime + globalDelay <= currentTime, or when the campaign ignores the
        // global delay; e.g. lastShowTime 1000, globalDelay 500, currentTime 1400 gives 1500 >
        // 1400, so GLOBAL_DELAY unless the campaign ignores it.
        if (!(delayInfo.lastShowTime + delayInfo.globalDelay > delayInfo.currentTime) || campaignMeta.deliveryControl.frequencyCapping.ignoreGlobalDelay) {
            Logger.verbose("INAPP_InAppEvaluator isCampaignEligibleForDisplay() : Global minimum delay check passed.");
        } else {
            Logger.info("INAPP_InAppEvaluator isCampaignEligibleForDisplay() : Cannot show campaign: "
                    + campaignMeta.campaignId + "reason: global delay failure");
            return EvaluationStatusCode.GLOBAL_DELAY;
        }

        // A campaign whose expiry time equals the current time still passes.
        if (campaignMeta.expiryTime >= delayInfo.currentTime) {
            Logger.verbose("INAPP_InAppEvaluator isCampaignEligibleForDisplay() : Campaign expiry check passed.");
        } else {
            Logger.info("INAPP_InAppEvaluator isCampaignEligibleForDisplay() : Cannot show campaign: "
                    + campaignMeta.campaignId + "reason: campaign expired");
            return EvaluationStatusCode.EXPIRY;
        }


        // A null screen name means the campaign may show on any screen; otherwise it must equal
        // the root activity name exactly.
        if (campaignMeta.displayControl.rules.screenName == null || campaignMeta.displayControl.rules.screenName.equals(rootActivityName)) {
            Logger.verbose("INAPP_InAppEvaluator isCampaignEligibleForDisplay(): Show only in screen check has passed ");
        } else {
            Logger.info("INAPP_InAppEvaluator isCampaignEligibleForDisplay() : Cannot show campaign: "
                    + campaignMeta.campaignId + "reason: cannot show in-app on this screen");
            return EvaluationStatusCode.INVALID_SCREEN;
        }

        // A null or empty context set in the rules passes without looking at contextList.
        if (campaignMeta.displayControl.rules.contexts == null || campaignMeta.displayControl.rules.contexts.isEmpty()) {
            Logger.verbose("INAPP_InAppEvaluator isCampaignEligibleForDisplay(): Context check has passed.");
        } else {
            // The campaign needs contexts but none were supplied, so it cannot match.
            if (contextList == null) {
                return EvaluationStatusCode.INVALID_CONTEXT;
            }

            boolean isValidContext = false;
            Set<String> contextSet = campaignMeta.displayControl.rules.contexts;
            // One shared context is enough; e.g. rules {a, b} and contextList [c, b] pass.
            for (String context : contextList) {

                if (contextSet.contains(context)) {
                    isValidContext = true;
                }
            }

            if (isValidContext) {
                Logger.verbose("INAPP_InAppEvaluator isCampaignEligibleForDisplay(): Context check has passed.");
            } else {
                Logger.info("INAPP_InAppEvaluator isCampaignEligibleForDisplay() : Cannot show campaign: "
                        + campaignMeta.campaignId + "reason: current contextList not as");
                return EvaluationStatusCode.INVALID_CONTEXT;
            }
        }

        // A clicked campaign is only shown again when it is persistent.
        if (campaignMeta.deliveryControl.persistent || !state.isClicked) {
            Logger.verbose("INAPP_InAppEvaluator isCampaignEligibleForDisplay(): Persistent check passed.");
        } else {
            Logger.info("INAPP_InAppEvaluator isCampaignEligibleForDisplay() : Cannot show campaign: "
                    + campaignMeta.campaignId + "reason: already clicked and campaign is not persistent");
            return EvaluationStatusCode.PERSISTENT;
        }

        long maxCount = campaignMeta.deliveryControl.frequencyCapping.maxCount;
        // A maxCount of zero or less means no cap; with maxCount 3, a showCount of 3 returns
        // MAX_COUNT.
        if (maxCount <= 0 || state.showCount < maxCount) {
            Logger.verbose("INAPP_InAppEvaluator isCampaignEligibleForDisplay(): Max count check passed.");
        } else {
            Logger.info("INAPP_InAppEvaluator isCampaignEligibleForDisplay() : Cannot show campaign: "
                    + campaignMeta.campaignId + "reason: already shown max times");
            return EvaluationStatusCode.MAX_COUNT;
        }

        long minCampaignDelay = campaignMeta.deliveryControl.frequencyCapping.minimumDelay;
        // Rejects while the campaign's own last show plus its minimum delay is still after the
        // current time.
        if (state.lastShowTime + minCampaignDelay > delayInfo.currentTime) {
            Logger.info("INAPP_InAppEvaluator isCampaignEligibleForDisplay() : Cannot show campaign: "
                    + campaignMeta.campaignId + "reason: minimum delay between same campaign");
            return EvaluationStatusCode.CAMPAIGN_DELAY;
        } else {
            Logger.verbose("INAPP_InAppEvaluator isCampaignEligibleForDisplay(): Minimum delay between same campaign check passed.");
        }
        return EvaluationStatusCode.SUCCESS;
    }

    /**
     * campaignList order is the priority order, since the first SUCCESS wins.
     */
    public CampaignEntry getFirstEligibleCampaign(List<CampaignEntry> campaignList, DelayInfo delayInfo, List<String> contextList) {
        CampaignEntry rootCampaign = null;
        StatsLogger.getInstance().onEvaluationStarted();
        int index = 0;
        for (; index < campaignList.size(); index++) {
            CampaignEntry campaign = campaignList.get(index);
            EvaluationStatusCode statusCode = isCampaignEligibleForDisplay(campaign, contextList, InAppController.getInstance().getCurrentActivityName(), delayInfo);
            if (statusCode == EvaluationStatusCode.SUCCESS) {
                rootCampaign = campaign;
                break;
            }
            // Only campaigns that were evaluated and failed are counted as rejected.
            StatsLogger.getInstance().onCampaignRejected();
        }

        if (rootCampaign != null) {

            CoreUtils.currentTime();
            // Campaigns after the eligible one are skipped.
            for (index++; index < campaignList.size(); index++) {
                CampaignEntry campaign = campaignList.get(index);
                StatsLogger stats = StatsLogger.getInstance();
                String campaignId = campaign.meta.campaignId;
                stats.onCampaignSkipped();
            }
        }
        return rootCampaign;
    }
}

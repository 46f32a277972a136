package com.moengage.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.PayloadBuilder;
import com.moe.pushlibrary.activities.MoEActivity;
import com.moe.pushlibrary.util.ClipboardHelper;
import com.moengage.core.CoreUtils;
import com.moengage.core.Logger;
import com.moengage.evaluator.Conditions;
import com.moengage.inapp.data.CampaignEvent;
import com.moengage.inapp.data.CampaignPayload;
import com.moengage.inapp.data.actions.CallAction;
import com.moengage.inapp.data.actions.CampaignAction;
import com.moengage.inapp.data.actions.ConditionAction;
import com.moengage.inapp.data.actions.ConditionBranch;
import com.moengage.inapp.data.actions.CopyAction;
import com.moengage.inapp.data.actions.CustomAction;
import com.moengage.inapp.data.actions.NavigationAction;
import com.moengage.inapp.data.actions.ShareAction;
import com.moengage.inapp.data.actions.SmsAction;
import com.moengage.inapp.data.actions.TrackAction;
import com.moengage.inapp.data.actions.UserInputAction;
import com.moengage.inapp.listeners.InAppMessageListener;
import com.moengage.inapp.model.enums.ActionType;
import com.moengage.inapp.model.enums.NavigationType;
import com.moengage.widgets.MoERatingBar;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to provide actions associated with the in-app views.
 */
public class ActionManager extends com.moengage.core.BaseActionManager {

    /**
     * Perform in-app action on in-app action taken by user.
     *
     * @param activity  An instance of {@link Activity} used for launching action intents.
     * @param widget    Action view/widget which was clicked by user.
     * @param action    User action which was associated with {@param widget}
     * @param payload An instance of {@link CampaignPayload}
     */
    void performAction(final Activity activity, final View widget, final CampaignAction action,
                       final CampaignPayload payload) {

        try {

            // The switch goes by the enum's declaration order, so reordering or inserting
            // ActionType constants silently remaps every case below.
            switch (action.actionType.ordinal()) {

                case 0:
                    Logger.verbose("INAPP_ActionManager dismissAction() : Will try to dismiss in-app");
                    // The dismissal uses the application context and the container id resolved
                    // from this activity, so the activity must still be the one hosting the
                    // in-app.
                    InAppController
                            .getInstance()
                            .dismissInApp(payload, activity.getApplicationContext(), widget,
                                    InAppController.getInstance().getContainerId(activity));
                    // Runs after the view is removed, so dismissal callbacks see the in-app
                    // already gone.
                    InAppController.getInstance().onInAppDismissed(payload);
                    break;
                case 1:
                    performTrackAction(activity, action, payload.campaignId);
                    break;
                case 2:
                    performNavigation(activity, action, payload);
                    break;
                case 3:
                    shareText(activity, action, payload.campaignId);
                    break;
                case 4:
                    copyText(activity, action, payload.campaignId);
                    break;
                case 5:
                    performCallAction(activity, action, payload.campaignId);
                    break;
                case 6:
                    sendSms(activity, action, payload.campaignId);
                    break;
                case 7:
                    performCustomAction(action, payload);
                    break;
                case 8:
                    performConditionAction(activity, widget, action, payload);
                    break;
                case 9:
                    performUserInputAction(activity, widget, action, payload);
                    break;
                // Any ordinal outside 0..9 is only logged; no action runs.
                default:
                    Logger.error("INAPP_ActionManager onActionPerformed() : Not a valid action.");
                    break;
            }
        } catch (Exception e) {
            // Every failure of a single action, including ClassNotFoundException from navigation,
            // is swallowed here so a bad action never crashes the host activity.
            Logger.error("INAPP_ActionManager onActionPerformed() : ", e);
        }
    }

    /**
     * Captures the user input from the rating widget and performs the actions associated with it.
     *
     * @param activity      An instance of {@link Activity} used for tracking the input and performing actions.
     * @param container     Root view of the in-app.
     * @param action        Action associated with the parent view where event intent comes.
     * @param campaignState An instance of {@link CampaignPayload}
     */
    private void performUserInputAction(Activity activity, View container, CampaignAction action, CampaignPayload campaignState) {

        Logger.verbose("INAPP_ActionManager userInputAction() : Will try to capture user input.");

        // Only one type is checked per action type; a payload whose class does not match its
        // declared type is dropped with a log.
        if (!(action instanceof UserInputAction)) {
            Logger.error("INAPP_ActionManager userInputAction() : Not a valid User-Input action returning. Campaign-id:" + campaignState);
            return;
        }

        UserInputAction userInputAction = (UserInputAction) action;
        Logger.verbose("INAPP_ActionManager userInputAction() : User Input Action: " + userInputAction);

        // Only input type ordinal 0 (the rating widget) is handled; other input types do nothing.
        if (userInputAction.inputType.ordinal() == 0) {
            // Widget view ids are offset by 30000.
            View inputView = container.findViewById(userInputAction.widgetId + 30000);
            if (inputView == null) {
                Logger.error("INAPP_ActionManager userInputAction() : Did not find widget with the given id.");
                return;
            }

            if (!(inputView instanceof MoERatingBar)) {
                Logger.error("INAPP_ActionManager userInputAction() : Given view is not a rating widget.");
                return;
            }

            MoERatingBar ratingBar = (MoERatingBar) inputView;
            float rating = ratingBar.getRating();


            // Child actions run in list order; a failure in one nested performAction is caught
            // there and the rest still run.
            for (CampaignAction triggeredAction : userInputAction.actions) {

                // Track-data children get the rating injected instead of going through
                // performTrackAction, so they record the live widget value.
                if (triggeredAction.actionType == ActionType.TRACK_DATA) {


                    // The cast relies on TRACK_DATA actions always being TrackAction instances; a
                    // mismatch throws and is caught by the outer performAction.
                    TrackAction trackAction = (TrackAction) triggeredAction;

                    switch (trackAction.trackType.ordinal()) {
                        case 0:
                            // This writes into the action's own attribute map, so a repeated tap
                            // overwrites the stored rating key rather than adding one.
                            if (trackAction.attributes != null) {
                                trackAction.attributes.put("rating", rating);
                            }
                            trackEvent(activity, trackAction, campaignState.campaignId);
                            break;
                        case 1:
                            // Unlike performTrackAction, an empty attribute name is not rejected
                            // here, and a null name throws.
                            MoEHelper.getInstance((Context) activity).setUserAttribute(trackAction.name.trim(), rating);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Recursion: nested actions can themselves be condition or input actions, so a
                    // payload that refers back to itself would loop.
                    performAction(activity, container, triggeredAction, campaignState);
                }
            }
        }
    }


    /**
     * Evaluates each condition against the rating widget's value and performs the actions
     * of every condition that is satisfied.
     *
     * @param activity  An instance of {@link Activity} used for performing the actions.
     * @param container Root view of the in-app.
     * @param action    Action associated with the parent view where event intent comes.
     * @param campaignState An instance of {@link CampaignPayload}
     */

    private void performConditionAction(Activity activity, View container, CampaignAction action, CampaignPayload campaignState) {

        try {
            Logger.verbose("INAPP_ActionManager conditionAction() : Will try to perform actionType based on condition.");

            if (!(action instanceof ConditionAction)) {
                Logger.error("INAPP_ActionManager conditionAction() : Not a valid Condition actionType. Will return. Campaign-id: " + campaignState.campaignId);
                return;
            }

            ConditionAction conditionAction = (ConditionAction) action;
            Logger.verbose("INAPP_ActionManager conditionAction() : Condition Action: " + conditionAction);

            // Widget view ids are offset by 30000.
            View inputView = container.findViewById(conditionAction.widgetId + 30000);
            if (inputView == null) {
                Logger.error("INAPP_ActionManager userInputAction() : Did not find widget with the given id.");
                return;
            }

            if (!(inputView instanceof MoERatingBar)) {
                Logger.error("INAPP_ActionManager userInputAction() : Given view is not a rating widget.");
                return;
            }

            MoERatingBar ratingBar = (MoERatingBar) inputView;
            float rating = ratingBar.getRating();

            // The evaluator sees a single attribute named "rating", so branch conditions must
            // filter on that key.
            JSONObject attribute = new JSONObject();
            attribute.put("rating", rating);

            // Branches are not exclusive: every branch whose condition holds runs, in list order,
            // so a rating of 4 can satisfy both a ">= 3" and a ">= 4" branch.
            for (ConditionBranch entry : conditionAction.conditions) {

                JSONObject condition = entry.condition;
                // Each branch condition is wrapped as a one-element "and" filter list, the shape
                // Conditions expects.
                JSONObject conditionJson = new JSONObject();
                conditionJson.put("filter_operator", "and");
                JSONArray filterArray = new JSONArray();
                filterArray.put(condition);
                conditionJson.put("filters", filterArray);
                Conditions conditionHelper = new Conditions(conditionJson, attribute);
                if (conditionHelper.evaluate()) {
                    for (CampaignAction trigg : entry.actions) {
                        performAction(activity, container, trigg, campaignState);
                    }
                }
            }
        } catch (Exception e) {
            // An exception in one branch ends the loop, so later branches are skipped.
            Logger.error("INAPP_ActionManager conditionAction() : ", e);
        }
    }

    /**
     * Performs navigation to the provided navigation url, depending on the navigation type:
     * launches the activity class named by {@link NavigationAction#navigationUrl}, opens the url
     * with {@link Intent#ACTION_VIEW}, or opens it in {@link MoEActivity} as the "gcm_webUrl" extra.
     *
     * @param activity Activity which initiated the navigation code. Used for starting the
     *                 navigation intent.
     * @param action   Action consisting of data for performing navigation.
     * @throws ClassNotFoundException
     * @param campaignState An instance of {@link CampaignPayload} whose action have to be performed.
     */
    private void performNavigation(Activity activity, CampaignAction action, CampaignPayload campaignState)
            throws ClassNotFoundException {
        Logger.verbose("INAPP_ActionManager navigateAction() : Will try to navigate user");

        if (!(action instanceof NavigationAction)) {
            Logger.error("INAPP_ActionManager navigateAction() : Not a valid navigation action. Campaign-id: "
                    + campaignState.campaignId);
            return;
        }

        NavigationAction navigationAction = (NavigationAction) action;
        Logger.verbose("INAPP_ActionManager navigateAction() : Navigation Action: " + navigationAction.toString());

        if (CoreUtils.isEmptyString(navigationAction.navigationUrl)) {
            Logger.error("INAPP_ActionManager navigateAction() : Navigation url empty, aborting action. Campaign id: "
                    + campaignState.campaignId);
            return;
        }

        InAppMessageListener listener = ListenerProvider.getInstance().getListener();

        // Rich-landing navigation is not reported to the listener; only screen and deep-link
        // navigation are.
        if (navigationAction.navigationType != NavigationType.RICH_LANDING) {
            // The listener is notified before the intent is started, even if starting it later
            // fails.
            listener.onNavigation(new CampaignEvent(campaignState.campaignId, campaignState.campaignName, navigationAction));
        }

        Intent intent = null;

        // Ordinals 0, 1 and 2 map to screen, deep link and rich landing; any other type leaves the
        // intent null and nothing starts.
        switch (navigationAction.navigationType.ordinal()) {
            case 0:
                // The navigation url is an activity class name.
                intent = new Intent(activity, Class.forName(navigationAction.navigationUrl));
                Bundle bundle = new Bundle();

                if (navigationAction.keyValuePairs != null) {
                    for (Map.Entry<String, Object> entry : navigationAction.keyValuePairs.entrySet()) {
                        // All extras are stringified, so a number 5 arrives as the string "5" and
                        // the receiving screen must parse it.
                        bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                    }

                    if (!bundle.isEmpty()) {
                        intent.putExtras(bundle);
                    }

                }
                break;

            case 1:

                intent = new Intent(Intent.ACTION_VIEW, buildNavigationUri(navigationAction));
                break;

            case 2:
                intent = new Intent(activity, MoEActivity.class);
                // The web page is passed as a string extra, with the key-value pairs already
                // appended as query parameters.
                intent.putExtra("gcm_webUrl", buildNavigationUri(navigationAction).toString());
                break;
        }

        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * @param navigationAction An instance of {@link NavigationAction} consisting of navigation url and extras.
     * @return A built {@link Uri} combining the navigation url and extras as query parameters.
     */
    private Uri buildNavigationUri(NavigationAction navigationAction) {
        Uri uri = Uri.parse(navigationAction.navigationUrl);
        if (navigationAction.keyValuePairs == null) {
            return uri;
        }
        Uri.Builder uriBuilder = uri.buildUpon();

        for (Map.Entry<String, Object> entry : navigationAction.keyValuePairs.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return uriBuilder.build();
    }

    /**
     * Perform call action to launch the phone call dialer.
     *
     * @param context  Context used for the call dialer intent.
     * @param action   Action consisting of data for performing call intent.
     * @param campaignState Id of the campaign whose action has to be performed.
     */
    private void performCallAction(Context context, CampaignAction action, String campaignState) {
        Logger.verbose("INAPP_ActionManager callAction() : will try to trigger call intent");

        if (!(action instanceof CallAction)) {
            Logger.error("INAPP_ActionManager callAction() : Not a valid call action. Campaign-id: "
                    + campaignState);
            return;
        }

        CallAction callAction = (CallAction) action;
        Logger.verbose("INAPP_ActionManager callAction() : Call Action: " + callAction);

        // An empty number is rejected before the validity check runs.
        if (!CoreUtils.isEmptyString(callAction.phoneNumber)
                && isValidPhoneNumber(callAction.phoneNumber)) {
            triggerCall(context, callAction.phoneNumber);
        } else {
            Logger.error("INAPP_ActionManager callAction() : Phone number is empty, aborting action. Campaign-id: "
                    + campaignState);
        }
    }

    /**
     * Tracks an event or a user attribute depending on the track type of the action.
     *
     * @param context     Context used for tracking the data.
     * @param action      Action consisting of data for performing a track action.
     * @param campaignState Id of the campaign whose action has to be performed.
     */
    private void performTrackAction(Context context, CampaignAction action, String campaignState) {
        Logger.verbose("INAPP_ActionManager trackAction() : Will try to track data.");

        if (!(action instanceof TrackAction)) {
            Logger.error("INAPP_ActionManager trackAction() : Not a valid track action. Campaign-id: "
                    + campaignState);
            return;
        }

        TrackAction trackAction = (TrackAction) action;
        // Only ordinals 0 (event) and 1 (user attribute) are handled; anything else is ignored.
        switch (trackAction.trackType.ordinal()) {
            case 0:
                trackEvent(context, trackAction, campaignState);
                break;
            case 1:
                Logger.verbose("INAPP_ActionManager trackUserAttribute() : Will try to track user attribute");

                // A null name throws here; whitespace-only names count as empty because of the
                // trim.
                if (CoreUtils.isEmptyString(trackAction.name.trim())) {
                    Logger.error("INAPP_ActionManager trackUserAttribute() : Cannot track user attribute with empty name. Campaign id: "
                            + campaignState);
                } else {
                    MoEHelper.getInstance(context).setUserAttribute(trackAction.name.trim(), trackAction.value);
                }
                break;
        }
    }

    /**
     * Tracks the event of the track action together with its attributes.
     *
     * @param context     Context used for tracking the event.
     * @param action      Action consisting of data for performing a track action.
     * @param campaignState Id of the campaign whose action has to be performed.
     */
    private void trackEvent(Context context, TrackAction action, String campaignState) {
        Logger.verbose("INAPP_ActionManager trackEvent() : Will try to track event");

        // Same trim rule as user attributes: a name of only spaces is refused.
        if (CoreUtils.isEmptyString(action.name.trim())) {
            Logger.error("INAPP_ActionManager trackEvent() : Event name is empty cannot track event. Campaign id: "
                    + campaignState);
            return;
        }

        PayloadBuilder builder = new PayloadBuilder();
        if (action.attributes != null) {
            for (Map.Entry<String, Object> entry : action.attributes.entrySet()) {
                builder.putAttribute(entry.getKey(), entry.getValue());
            }
        }
        // The trimmed name is tracked, so " buy " and "buy" record the same event.
        MoEHelper.getInstance(context).trackEvent(action.name.trim(), builder);
    }


    /**
     * Posts the custom action to the in-app listener.
     *
     * @param campaignState Current {@link CampaignPayload} whose action have to be performed.
     */
    private void performCustomAction(CampaignAction action, final CampaignPayload campaignState) {
        Logger.verbose("INAPP_ActionManager customAction() : will try to trigger a custom action callback");

        if (!(action instanceof CustomAction)) {
            Logger.error("INAPP_ActionManager customAction() : Not a valid custom action. Camapaign-id: "
                    + campaignState.campaignId);
            return;
        }

        final CustomAction customAction = (CustomAction) action;
        // The listener is captured now, before posting, so a listener replaced in the meantime
        // still receives this event.
        final InAppMessageListener listener = ListenerProvider.getInstance().getListener();

        // Posted through the controller's handler so the callback runs on that handler's thread
        // rather than inline with the click.
        InAppController.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCustomAction(new CampaignEvent(campaignState.campaignId, campaignState.campaignName, customAction));
            }
        });
    }

    /**
     * Perform sms action by opening the sms app with the given number and message.
     *
     * @param context     Context used for starting the sms intent.
     * @param action      Action consisting of data for performing an sms action.
     * @param campaignState Id of the campaign whose action has to be performed.
     */
    private void sendSms(Context context, CampaignAction action, String campaignState) {
        Logger.verbose("INAPP_ActionManager smsAction() : will try to trigger sms intent");

        if (!(action instanceof SmsAction)) {
            Logger.error("INAPP_ActionManager smsAction() : Not a valid sms action returning. Campaign-id: "
                    + campaignState);
            return;
        }

        SmsAction smsAction = (SmsAction) action;
        Logger.verbose("INAPP_ActionManager smsAction() : Sms Action: " + smsAction);

        // Both number and message must be present; a number alone does not open the sms app.
        if (!CoreUtils.isEmptyString(smsAction.phoneNumber) &&
                !CoreUtils.isEmptyString(smsAction.message)) {

            // The smsto scheme with ACTION_SENDTO limits the chooser to messaging apps.
            Uri uri = Uri.parse(new StringBuilder("smsto:").append(smsAction.phoneNumber).toString()); // Building uri
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
            smsIntent.putExtra("sms_body", smsAction.message); // Directly set given text to body
            context.startActivity(smsIntent);
        } else {
            Logger.error("INAPP_ActionManager smsAction() : Either number or body is null Campaign id: "
                    + campaignState);
        }
    }

    /**
     * Perform copy action result copy given text to clipboard.
     *
     * @param context     Context used for accessing the clipboard.
     * @param action      Action consisting of data for performing a copy action.
     * @param campaignState Id of the campaign whose action has to be performed.
     */
    private void copyText(Context context, CampaignAction action, String campaignState) {
        Logger.verbose("INAPP_ActionManager copyAction() : will try to copy text on clipboard");

        if (!(action instanceof CopyAction)) {
            Logger.error("INAPP_ActionManager copyAction() : Not a valid copy action. Campaign-id: "
                    + campaignState);
            return;
        }

        CopyAction copyAction = (CopyAction) action;
        Logger.verbose("INAPP_ActionManager copyAction() : Copy Action: " + copyAction);

        if (CoreUtils.isEmptyString(copyAction.textToCopy)) {
            Logger.error("INAPP_ActionManager copyAction() : Text to copy is empty, aborting action. Campaign id: " + campaignState);
            return;
        }

        ClipboardHelper.copyToClipboard(context, copyAction.textToCopy, copyAction.message); // Copy given text together with the action's message.
    }

    /**
     * Share is ignored when the text is empty; otherwise the text goes to the shared share intent
     * helper.
     */
    private void shareText(Context context, CampaignAction action, String campaignState) {
        Logger.verbose("INAPP_ActionManager shareAction() : will try to share text");

        if (!(action instanceof ShareAction)) {
            Logger.error("INAPP_ActionManager shareAction() : Not a valid share action. Campaign-id: "
                    + campaignState);
            return;
        }

        ShareAction shareAction = (ShareAction) action;
        Logger.verbose("INAPP_ActionManager shareAction() : Share Action: " + shareAction);

        if (CoreUtils.isEmptyString(shareAction.shareText)) {
            Logger.error("INAPP_ActionManager shareAction() : Text to share is empty, aborting action. Campaign id: " + campaignState);
            return;
        }

        triggerShare(context, shareAction.shareText); // Share given text.
    }
}

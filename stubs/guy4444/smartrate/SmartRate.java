// Stand-in for the SmartRate rate-us dialog library (guy4444.smartrate, JitPack only, not served): the dialog asks
// the user to rate the app on Google Play, a store that cannot be reached here, so it shows nothing.
package guy4444.smartrate;

import android.app.Activity;

public class SmartRate {
    public static void Rate(Activity activity, String title, String content, String continueText,
            String googlePlayText, String clickHereText, String laterText, String stopText, String cancelText,
            String thanksForFeedback, int mainColor, int openStoreFromXStars, int hoursBetweenCalls,
            int hoursDelayToActivate) {
    }
}

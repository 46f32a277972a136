/*
 * Stand-in for MoEngage's BaseActionManager (com.moengage:moe-android-sdk, not served by any registry), the base of the
 * in-app ActionManager: phone number check, the dialer and the share sheet. Only the members called.
 */
package com.moengage.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public class BaseActionManager {

    public boolean isValidPhoneNumber(String phoneNumber) {
        return PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber);
    }

    public void triggerCall(Context context, String phoneNumber) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    public void triggerShare(Context context, String text) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(share, ""));
    }
}

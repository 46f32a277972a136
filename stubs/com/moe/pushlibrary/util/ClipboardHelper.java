/*
 * Stand-in for MoEngage's ClipboardHelper (com.moengage:moe-android-sdk, not served by any registry): copies text to
 * the clipboard and shows the message, if any, in a toast. Only the members called.
 */
package com.moe.pushlibrary.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public final class ClipboardHelper {
    private ClipboardHelper() {
    }

    public static void copyToClipboard(Context context, String text, String message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return;
        clipboard.setPrimaryClip(ClipData.newPlainText("coupon code", text));
        if (!TextUtils.isEmpty(message)) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

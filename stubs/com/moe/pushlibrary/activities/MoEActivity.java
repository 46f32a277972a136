/*
 * Stand-in for MoEngage's web page activity (com.moengage:moe-android-sdk, not served by any registry), which
 * com/moengage/inapp/ActionManager.java starts with the page address in the extra "gcm_webUrl". Here it shows the page
 * in a WebView.
 */
package com.moe.pushlibrary.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class MoEActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("gcm_webUrl");
        if (url != null) webView.loadUrl(url);
    }
}

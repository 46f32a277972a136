/*
 * After each page load, enables JavaScript, exposes a local callback object to the page and runs a
 * script that hands the body's offset height to it.
 */
package org.mellevan.util

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

class ResizingWebViewClient internal constructor(private val container: View, private val webView: WebView) : WebViewClient() {
    override fun onPageFinished(view: WebView?, s: String?) {
        // Exposed to the page's JavaScript as "callback"
        class ResizeCallback(webView: WebView, container: View)

        val callback = ResizeCallback(webView, container)
        // Must come before loadUrl, since the javascript: URL only runs with scripts enabled.
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(callback, "callback")
        webView.loadUrl("javascript:callback.resize(document.querySelector('body').offsetHeight);")
        super.onPageFinished(view, s)
    }
}

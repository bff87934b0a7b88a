/*
 * Stand-in for Apache Cordova's SystemWebViewClient (4.x-era API): lets the web view load the app's pages
 * and, once a page has loaded, installs the page's side of the bridge (window.cordova.exec).
 */
package org.apache.cordova.engine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SystemWebViewClient extends WebViewClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    /** The web view itself loads every address. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        parentEngine.evaluateJavascript(SystemWebViewEngine.BRIDGE_JS);
    }
}

/*
 * Stand-in for Apache Cordova's SystemWebView (4.x-era API): the android.webkit.WebView that
 * SystemWebViewEngine drives; it may also be inflated from a layout.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SystemWebView extends WebView {
    SystemWebViewEngine parentEngine;

    public SystemWebView(Context context) {
        this(context, null);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Stand-in for Apache Cordova's CordovaWebViewEngine (4.x-era API): the Android view that shows the pages
 * and carries the bridge from the page to the PluginManager (see engine.SystemWebViewEngine).
 */
package org.apache.cordova;

import android.view.View;

public interface CordovaWebViewEngine {

    void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager);

    View getView();

    void loadUrl(String url);

    boolean canGoBack();

    boolean goBack();

    void evaluateJavascript(String js);

    void destroy();
}

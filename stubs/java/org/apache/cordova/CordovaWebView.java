/*
 * Stand-in for Apache Cordova's CordovaWebView (4.x-era API): a web view host whose pages reach plugins.
 */
package org.apache.cordova;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface CordovaWebView {

    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    boolean isInitialized();

    View getView();

    Context getContext();

    void loadUrl(String url);

    boolean canGoBack();

    boolean backHistory();

    CordovaWebViewEngine getEngine();

    PluginManager getPluginManager();

    CordovaPreferences getPreferences();

    /** Delivers a plugin's result to the page's success (ok) or error callback. */
    void sendPluginResult(String callbackId, boolean ok, Object message);

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleDestroy();
}

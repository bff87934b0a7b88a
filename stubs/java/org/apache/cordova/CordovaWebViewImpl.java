/*
 * Stand-in for Apache Cordova's CordovaWebViewImpl (4.x-era API): joins an engine (the web view), the
 * PluginManager and the page's callbacks.
 */
package org.apache.cordova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import java.util.List;

public class CordovaWebViewImpl implements CordovaWebView {
    public static final String TAG = "CordovaWebViewImpl";

    protected final CordovaWebViewEngine engine;
    private CordovaInterface cordova;
    private PluginManager pluginManager;
    private CordovaPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CordovaWebViewImpl(CordovaWebViewEngine cordovaWebViewEngine) {
        this.engine = cordovaWebViewEngine;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        if (this.cordova != null) {
            throw new IllegalStateException();
        }
        this.cordova = cordova;
        this.preferences = preferences;
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        engine.init(this, cordova, pluginManager);
        pluginManager.init();
    }

    @Override
    public boolean isInitialized() {
        return cordova != null;
    }

    @Override
    public View getView() {
        return engine.getView();
    }

    @Override
    public Context getContext() {
        return engine.getView().getContext();
    }

    @Override
    public void loadUrl(String url) {
        LOG.d(TAG, ">>> loadUrl(" + url + ")");
        engine.loadUrl(url);
    }

    @Override
    public boolean canGoBack() {
        return engine.canGoBack();
    }

    @Override
    public boolean backHistory() {
        return engine.goBack();
    }

    @Override
    public CordovaWebViewEngine getEngine() {
        return engine;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public CordovaPreferences getPreferences() {
        return preferences;
    }

    @Override
    public void sendPluginResult(String callbackId, boolean ok, Object message) {
        String arg;
        if (message == null) {
            arg = "undefined";
        } else if (message instanceof JSONObject) {
            arg = message.toString();
        } else {
            arg = JSONObject.quote(String.valueOf(message));
        }
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + ok + "," + arg + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            engine.evaluateJavascript(js);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    engine.evaluateJavascript(js);
                }
            });
        }
    }

    @Override
    public void handlePause(boolean keepRunning) {
        if (pluginManager != null) {
            pluginManager.onPause(keepRunning);
        }
    }

    @Override
    public void handleResume(boolean keepRunning) {
        if (pluginManager != null) {
            pluginManager.onResume(keepRunning);
        }
    }

    @Override
    public void handleDestroy() {
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
        engine.destroy();
    }
}

/*
 * Stand-in for Apache Cordova's CallbackContext (4.x-era API): sends one result of a page's exec call
 * back to the page (its success or error callback).
 */
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void success(JSONObject message) {
        send(true, message);
    }

    public void success(String message) {
        send(true, message);
    }

    public void success() {
        send(true, null);
    }

    public void error(String message) {
        send(false, message);
    }

    private void send(boolean ok, Object message) {
        synchronized (this) {
            if (finished) {
                LOG.w("CallbackContext", "Attempted to send a second callback for ID: " + callbackId);
                return;
            }
            finished = true;
        }
        webView.sendPluginResult(callbackId, ok, message);
    }
}

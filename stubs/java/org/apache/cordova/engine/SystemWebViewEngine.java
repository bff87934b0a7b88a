/*
 * Stand-in for Apache Cordova's SystemWebViewEngine (4.x-era API). The page reaches the plugins through
 * the JavaScript interface "_cordovaNative": exec(service, action, callbackId, argsJson) hands the call to
 * the PluginManager; results come back through cordova.callbackFromNative(callbackId, ok, message), which
 * BRIDGE_JS (installed when a page has loaded) routes to the callbacks given to cordova.exec.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;

public class SystemWebViewEngine implements CordovaWebViewEngine {
    public static final String JS_INTERFACE = "_cordovaNative";

    /** The page's half of the bridge: cordova.exec(success, fail, service, action, args). */
    static final String BRIDGE_JS = "(function(){if(window.cordova&&window.cordova.callbackFromNative)return;"
            + "var c=window.cordova||{},cbs={},seq=0;"
            + "c.exec=function(ok,fail,service,action,args){var id=service+(seq++);cbs[id]={ok:ok,fail:fail};"
            + "window." + JS_INTERFACE + ".exec(service,action,id,JSON.stringify(args||[]));};"
            + "c.callbackFromNative=function(id,ok,msg){var cb=cbs[id];if(!cb)return;delete cbs[id];"
            + "var f=ok?cb.ok:cb.fail;if(typeof f==='function')f(msg);};"
            + "window.cordova=c;window.Cordova=c;"
            + "var e=document.createEvent('Events');e.initEvent('deviceready',false,false);document.dispatchEvent(e);})();";

    protected final SystemWebView webView;
    protected CordovaWebView parentWebView;
    protected CordovaInterface cordova;
    protected PluginManager pluginManager;

    public SystemWebViewEngine(Context context, CordovaPreferences preferences) {
        this(new SystemWebView(context));
    }

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
        webView.parentEngine = this;
    }

    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager) {
        this.parentWebView = parentWebView;
        this.cordova = cordova;
        this.pluginManager = pluginManager;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new SystemWebViewClient(this));
        webView.addJavascriptInterface(new ExposedJsApi(), JS_INTERFACE);
    }

    /** What the page calls (on the web view's bridge thread). */
    public class ExposedJsApi {
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String arguments) {
            pluginManager.exec(service, action, callbackId, arguments);
        }
    }

    public CordovaWebView getCordovaWebView() {
        return parentWebView;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void evaluateJavascript(String js) {
        webView.evaluateJavascript(js, null);
    }

    @Override
    public void destroy() {
        webView.destroy();
    }
}

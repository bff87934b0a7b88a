/*
 * Stand-in for Apache Cordova's PluginManager (4.x-era API): keeps the plugins by service name and routes
 * an exec from the page (service, action, callback id, JSON arguments) to that plugin's execute.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collection;
import java.util.LinkedHashMap;

public class PluginManager {
    private static final String TAG = "PluginManager";

    private final LinkedHashMap<String, PluginEntry> entryMap = new LinkedHashMap<String, PluginEntry>();
    private final LinkedHashMap<String, CordovaPlugin> pluginMap = new LinkedHashMap<String, CordovaPlugin>();
    private final CordovaInterface ctx;
    private final CordovaWebView app;

    public PluginManager(CordovaWebView cordovaWebView, CordovaInterface cordova, Collection<PluginEntry> pluginEntries) {
        this.ctx = cordova;
        this.app = cordovaWebView;
        if (pluginEntries != null) {
            for (PluginEntry entry : pluginEntries) {
                addService(entry);
            }
        }
    }

    /** Makes the plugins marked onload. */
    public void init() {
        for (PluginEntry entry : entryMap.values()) {
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    public void addService(PluginEntry entry) {
        entryMap.put(entry.service, entry);
        if (entry.plugin != null) {
            initPlugin(entry.plugin);
            pluginMap.put(entry.service, entry.plugin);
        }
    }

    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin ret = pluginMap.get(service);
        if (ret == null) {
            PluginEntry pe = entryMap.get(service);
            if (pe == null) {
                return null;
            }
            try {
                ret = (CordovaPlugin) Class.forName(pe.pluginClass).newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Error adding plugin " + pe.pluginClass + ".", e);
            }
            initPlugin(ret);
            pluginMap.put(service, ret);
        }
        return ret;
    }

    private void initPlugin(CordovaPlugin plugin) {
        plugin.cordova = ctx;
        plugin.webView = app;
        plugin.initialize(ctx, app);
    }

    /**
     * Runs the action of the named plugin. An unknown service or action, bad arguments or a throwing plugin
     * answer the page's error callback.
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CordovaPlugin plugin = getPlugin(service);
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        if (plugin == null) {
            LOG.d(TAG, "exec() call to unknown plugin: " + service);
            callbackContext.error("Class not found");
            return;
        }
        try {
            JSONArray args = new JSONArray(rawArgs == null || rawArgs.length() == 0 ? "[]" : rawArgs);
            if (!plugin.execute(action, args, callbackContext)) {
                callbackContext.error("Invalid action");
            }
        } catch (JSONException e) {
            callbackContext.error("JSON error");
        } catch (Exception e) {
            LOG.e(TAG, "Uncaught exception from plugin", e);
            callbackContext.error(e.getMessage());
        }
    }

    public void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : pluginMap.values()) {
            plugin.onPause(multitasking);
        }
    }

    public void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : pluginMap.values()) {
            plugin.onResume(multitasking);
        }
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : pluginMap.values()) {
            plugin.onDestroy();
        }
    }
}
